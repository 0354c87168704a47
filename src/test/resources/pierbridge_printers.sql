-- The Pierbridge database's printers: ID by printer path (Description).
CREATE TABLE IF NOT EXISTS Printers (ID VARCHAR(40) PRIMARY KEY, Description VARCHAR(200));
MERGE INTO Printers (ID, Description) KEY (ID) VALUES ('ZB01', '\\PRINTSRV\ZEBRA01'), ('ZB02', '\\PRINTSRV\ZEBRA02');
