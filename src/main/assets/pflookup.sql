-- Lookup data of the pflookup database. Each statement ends with ';' at the end of a line.
DROP TABLE IF EXISTS Airlines;
CREATE TABLE Airlines (ICAO TEXT, IATA TEXT, Name TEXT);
INSERT INTO Airlines (ICAO, IATA, Name) VALUES
    ('BAW', 'BA', 'British Airways'),
    ('DLH', 'LH', 'Lufthansa'),
    ('AFR', 'AF', 'Air France'),
    ('KLM', 'KL', 'KLM Royal Dutch Airlines'),
    ('EZY', 'U2', 'easyJet'),
    ('RYR', 'FR', 'Ryanair'),
    ('UAL', 'UA', 'United Airlines');

DROP TABLE IF EXISTS Airports;
CREATE TABLE Airports (ICAO TEXT, IATA TEXT, Name TEXT, City TEXT, Country TEXT, Latitude REAL, Longitude REAL);
INSERT INTO Airports (ICAO, IATA, Name, City, Country, Latitude, Longitude) VALUES
    ('EGLL', 'LHR', 'London Heathrow', 'London', 'United Kingdom', 51.4706, -0.4619),
    ('EGKK', 'LGW', 'London Gatwick', 'London', 'United Kingdom', 51.1481, -0.1903),
    ('EDDF', 'FRA', 'Frankfurt am Main', 'Frankfurt', 'Germany', 50.0333, 8.5706),
    ('LFPG', 'CDG', 'Charles de Gaulle', 'Paris', 'France', 49.0128, 2.55),
    ('EHAM', 'AMS', 'Amsterdam Schiphol', 'Amsterdam', 'Netherlands', 52.3086, 4.7639),
    ('KJFK', 'JFK', 'John F Kennedy International', 'New York', 'United States', 40.6398, -73.7789);

DROP TABLE IF EXISTS Aircraft;
CREATE TABLE Aircraft (TypeDesignator TEXT, Manufacturer TEXT, Model TEXT);
INSERT INTO Aircraft (TypeDesignator, Manufacturer, Model) VALUES
    ('A320', 'Airbus', 'A320'),
    ('A388', 'Airbus', 'A380-800'),
    ('B738', 'Boeing', '737-800'),
    ('B77W', 'Boeing', '777-300ER'),
    ('C172', 'Cessna', '172 Skyhawk'),
    ('DH8D', 'De Havilland Canada', 'Dash 8-400'),
    ('E190', 'Embraer', 'ERJ-190');
