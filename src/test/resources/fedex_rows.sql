MERGE INTO YCS_PROCESS_CONTROL (PROCESS_CONTROL_KEY, CARRIER, API_NAME, LOGIC_SWITCH) KEY (PROCESS_CONTROL_KEY) VALUES
 ('FX1', 'FEDX', 'SHIPCARTON', '020'), ('FX2', 'FEDX', 'DELETECARTON', '023'), ('FX3', 'FEDX', 'CLOSEMANIFEST', '007'),
 ('FX4', 'FEDX', 'REPRINTCARTONLABEL', '095'), ('FX5', 'FEDX', 'OPENMANIFEST', ''), ('FX6', 'FEDX', 'TRACK_AND_PRINT', ''),
 ('FX7', 'FEDX', 'GETFREIGHTCHARGE', '');
-- The FedEx-style layouts of carrier FEDX (the module's own paths): requests 020, 037, 023, 007, 095 with the
-- transaction code at 0; replies 120, 137, 123, 107, 195 with amounts in implied decimals.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, FIELD_LENGTH, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE) KEY (PLD_DETAIL_KEY) VALUES
 ('FX020-0', 'FEDX', '020', 'TransactionCode', 0, 'YCS_STRING', 3, 0, 'Y', 'System', '020'),
 ('FX020-1', 'FEDX', '020', 'ShipID', 1, 'YCS_STRING', 20, 0, 'N', NULL, NULL),
 ('FX020-10', 'FEDX', '020', 'ShipperAccountNumber', 10, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX020-13', 'FEDX', '020', 'ConsigneeCompanyName', 13, 'YCS_STRING', 35, 0, 'N', NULL, NULL),
 ('FX020-14', 'FEDX', '020', 'ConsigneeAddress1', 14, 'YCS_STRING', 35, 0, 'N', NULL, NULL),
 ('FX020-15', 'FEDX', '020', 'ConsigneeCity', 15, 'YCS_STRING', 35, 0, 'N', NULL, NULL),
 ('FX020-16', 'FEDX', '020', 'ConsigneeStateProv', 16, 'YCS_STRING', 2, 0, 'N', NULL, NULL),
 ('FX020-18', 'FEDX', '020', 'ConsigneePostalCode', 18, 'YCS_STRING', 10, 0, 'N', NULL, NULL),
 ('FX020-19', 'FEDX', '020', 'ConsigneeCountry', 19, 'YCS_STRING', 2, 0, 'N', NULL, NULL),
 ('FX020-21', 'FEDX', '020', 'PackageActualWeight', 21, 'YCS_REAL', 8, 1, 'Y', NULL, NULL),
 ('FX020-24', 'FEDX', '020', 'PickupDate', 24, 'YCS_STRING', 8, 0, 'N', NULL, NULL),
 ('FX020-25', 'FEDX', '020', 'ManifestNumber', 25, 'YCS_STRING', 20, 0, 'N', NULL, NULL),
 ('FX020-30', 'FEDX', '020', 'RatePackage', 30, 'YCS_STRING', 1, 0, 'N', NULL, NULL),
 ('FX020-31', 'FEDX', '020', 'UPSServiceType', 31, 'YCS_STRING', 2, 0, 'N', NULL, NULL),
 ('FX023-0', 'FEDX', '023', 'TransactionCode', 0, 'YCS_STRING', 3, 0, 'Y', 'System', '023'),
 ('FX023-10', 'FEDX', '023', 'ShipperAccountNumber', 10, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX023-29', 'FEDX', '023', 'TrackingNumber', 29, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX007-0', 'FEDX', '007', 'TransactionCode', 0, 'YCS_STRING', 3, 0, 'Y', 'System', '007'),
 ('FX007-10', 'FEDX', '007', 'ShipperAccountNumber', 10, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX007-25', 'FEDX', '007', 'ManifestNumber', 25, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX095-0', 'FEDX', '095', 'TransactionCode', 0, 'YCS_STRING', 3, 0, 'Y', 'System', '095'),
 ('FX095-10', 'FEDX', '095', 'ShipperAccountNumber', 10, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX095-29', 'FEDX', '095', 'TrackingNumber', 29, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX120-2', 'FEDX', '120', 'ErrorCode', 2, 'YCS_STRING', 10, 0, 'Y', NULL, NULL),
 ('FX120-3', 'FEDX', '120', 'ErrorDescription', 3, 'YCS_STRING', 80, 0, 'Y', NULL, NULL),
 ('FX120-29', 'FEDX', '120', 'TrackingNumber', 29, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX120-188', 'FEDX', '120', 'PrintBuffer', 188, 'YCS_STRING', 4000, 0, 'Y', NULL, NULL),
 ('FX120-200', 'FEDX', '120', 'NetCharge', 200, 'YCS_REAL', 12, 2, 'Y', NULL, NULL),
 ('FX120-201', 'FEDX', '120', 'BilledWeight', 201, 'YCS_REAL', 12, 1, 'Y', NULL, NULL),
 ('FX120-202', 'FEDX', '120', 'TotalSurchargeAmount', 202, 'YCS_REAL', 12, 2, 'Y', NULL, NULL),
 ('FX123-2', 'FEDX', '123', 'ErrorCode', 2, 'YCS_STRING', 10, 0, 'Y', NULL, NULL),
 ('FX123-3', 'FEDX', '123', 'ErrorDescription', 3, 'YCS_STRING', 80, 0, 'Y', NULL, NULL),
 ('FX123-29', 'FEDX', '123', 'TrackingNumber', 29, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX107-2', 'FEDX', '107', 'ErrorCode', 2, 'YCS_STRING', 10, 0, 'Y', NULL, NULL),
 ('FX107-3', 'FEDX', '107', 'ErrorDescription', 3, 'YCS_STRING', 80, 0, 'Y', NULL, NULL),
 ('FX107-25', 'FEDX', '107', 'ManifestNumber', 25, 'YCS_STRING', 20, 0, 'Y', NULL, NULL),
 ('FX107-26', 'FEDX', '107', 'PackageCount', 26, 'YCS_STRING', 6, 0, 'Y', NULL, NULL);
-- 037 (an emailed return label) asks as 020 does; 137 and 195 (reprint) answer as 120 does.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, FIELD_LENGTH, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE) KEY (PLD_DETAIL_KEY)
 SELECT 'FX' || C.TXN || SUBSTRING(D.PLD_DETAIL_KEY, 6), 'FEDX', C.TXN, D.FIELD_NAME, D.FIELD_LOCATION, D.FIELD_TYPE, D.FIELD_LENGTH, D.DECIMAL_DIGITS,
 D.REQUIRED_FLAG, D.DEFAULT_TYPE, CASE WHEN D.DEFAULT_TYPE = 'System' THEN C.TXN ELSE D.DEFAULT_VALUE END
 FROM YCS_PLD_DETAIL D JOIN (VALUES ('037', '020'), ('137', '120'), ('195', '120')) C(TXN, FROM_TXN) ON D.TXN = C.FROM_TXN WHERE D.CARRIER = 'FEDX';
-- The same layouts under the adaptor's key, which FedexAdaptor reads.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, FIELD_LENGTH, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE) KEY (PLD_DETAIL_KEY)
 SELECT 'FA' || SUBSTRING(PLD_DETAIL_KEY, 3), 'FedexAdaptor', TXN, FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, FIELD_LENGTH, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE
 FROM YCS_PLD_DETAIL WHERE CARRIER = 'FEDX';
-- Ship node FXNODE in US Eastern time (the close calls the server on the node's pickup date), with its address.
MERGE INTO YFS_SHIP_NODE (SHIPNODE_KEY, LOCALECODE, SHIP_NODE_ADDRESS_KEY) KEY (SHIPNODE_KEY) VALUES ('FXNODE', 'en_US_EST', 'FXADDR');
MERGE INTO YFS_PERSON_INFO (PERSON_INFO_KEY, CITY, STATE, ZIP_CODE, COUNTRY) KEY (PERSON_INFO_KEY) VALUES ('FXADDR', 'MEMPHIS', 'TN', '38118', 'US');
