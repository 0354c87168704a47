MERGE INTO YCS_PROCESS_CONTROL (PROCESS_CONTROL_KEY, CARRIER, API_NAME, LOGIC_SWITCH) KEY (PROCESS_CONTROL_KEY) VALUES
 ('CSP1', 'CONNECTSHIP', 'SHIPCARTON', 'CS_SHIP'), ('CSP2', 'CONNECTSHIP', 'TRACK_AND_PRINT', ''),
 ('CSP3', 'CONNECTSHIP', 'DELETECARTON', 'CS_VOID'), ('CSP4', 'CONNECTSHIP', 'OPENMANIFEST', ''),
 ('CSP5', 'CONNECTSHIP', 'CLOSEMANIFEST', 'CS_CLOSE_MANIFEST'), ('CSP6', 'CONNECTSHIP', 'REPRINTCARTONLABEL', 'CS_LABEL_REQUEST'),
 ('CSP7', 'CONNECTSHIP', 'GETFREIGHTCHARGE', 'CS_RATE'), ('CSP8', 'CSNOLABEL', 'REPRINTCARTONLABEL', '');
MERGE INTO YFS_PERSON_INFO (PERSON_INFO_KEY, ADDRESS_LINE1, CITY, STATE, ZIP_CODE, COUNTRY) KEY (PERSON_INFO_KEY) VALUES
 ('CSADDR1', '5 Dock Rd', 'ATLANTA', 'GA', '30301', 'US');
MERGE INTO YFS_SHIP_NODE (SHIPNODE_KEY, LOCALECODE, SHIP_NODE_ADDRESS_KEY) KEY (SHIPNODE_KEY) VALUES
 ('CSNODE1', 'en_US_UTC', 'CSADDR1');
-- A carton shipped before this server's run: the server does not know it, so its void is refused.
MERGE INTO YCS_MANIFEST_UPS_DTL (MANIFEST_UPS_DTL_KEY, CARRIER, MANIFEST_NUMBER, SHIPMENT_NUMBER, SHIPPER_ACCOUNT_NUMBER, PACKAGE_TRACKING_NUMBER, SHIP_ID, MANIFESTED_FLAG) KEY (MANIFEST_UPS_DTL_KEY) VALUES
 ('CSOLD1', 'CONNECTSHIP', 'CSOLD', 'SOLD', 'CS1234', '1ZCS1234010000001X', '1', 'Y');
-- Mappings of the adaptor (CARRIER ConnectShipAdaptor); requests and replies are element text.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE) KEY (PLD_DETAIL_KEY) VALUES
 ('CSS01', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ShipperAccountNumber', 'SHIPMENTREQUEST/DEFATTRIBUTES/SHIPPER', 1, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSS02', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@PickupDate', 'SHIPMENTREQUEST/DEFATTRIBUTES/SHIPDATE', 2, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSS03', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@UPSServiceType', 'SHIPMENTREQUEST/DEFATTRIBUTES/SERVICE', 3, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS04', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ConsigneeCompanyName', 'SHIPMENTREQUEST/DEFATTRIBUTES/CONSIGNEE/COMPANY', 4, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS05', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ConsigneeAddress1', 'SHIPMENTREQUEST/DEFATTRIBUTES/CONSIGNEE/ADDRESS1', 5, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS06', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ConsigneeCity', 'SHIPMENTREQUEST/DEFATTRIBUTES/CONSIGNEE/CITY', 6, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS07', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ConsigneePostalCode', 'SHIPMENTREQUEST/DEFATTRIBUTES/CONSIGNEE/POSTALCODE', 7, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS08', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ConsigneeCountry', 'SHIPMENTREQUEST/DEFATTRIBUTES/CONSIGNEE/COUNTRY', 8, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS09', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'CloseOutMode', 'SHIPMENTREQUEST/CLOSEOUTMODE', 9, 'YCS_STRING', 0, NULL, 'System', 'MANIFEST'),
 ('CSS10', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@ShipID', 'SHIPMENTREQUEST/PACKAGES/PKG/REFERENCE', 10, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS11', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@PackageTrackingNumber', 'SHIPMENTREQUEST/PACKAGES/PKG/TRACKINGNUMBER', 11, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS12', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@PackageActualWeight', 'SHIPMENTREQUEST/PACKAGES/PKG/WEIGHT', 12, 'YCS_REAL', 1, 'R', NULL, NULL),
 ('CSS13', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/AccessorialRecord@PackageLength', 'SHIPMENTREQUEST/PACKAGES/PKG/DIMENSION/DIMVALUE', 13, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSS14', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/ExtraFieldsRecord@LabelFormatValue', 'SHIPMENTREQUEST/PACKAGES/PKG/LABELFORMAT', 14, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSS15', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'LabelPrint', 'SHIPMENTREQUEST/PACKAGES/PKG/LABELPRINT', 15, 'YCS_STRING', 0, NULL, 'System', 'Y'),
 ('CSS16', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@CODAmount', 'SHIPMENTREQUEST/PACKAGES/PKG/PACKAGESERVICEOPTIONS/COD', 16, 'YCS_REAL', 2, NULL, NULL, NULL),
 ('CSS17', 'ConnectShipAdaptor', 'CS_SHIP', 'Request', 'ShipCarton/PackageLevelDetail@DeclaredValueInsurance', 'SHIPMENTREQUEST/PACKAGES/PKG/PACKAGESERVICEOPTIONS/DECLAREDVALUE', 17, 'YCS_REAL', 2, NULL, NULL, NULL),
 ('CSV01', 'ConnectShipAdaptor', 'CS_VOID', 'Request', 'ShipperAccountNumber', 'VOIDREQUEST/SHIPPER', 1, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSV02', 'ConnectShipAdaptor', 'CS_VOID', 'Request', 'PackageTrackingNumber', 'VOIDREQUEST/TRACKINGNUMBER', 2, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSV03', 'ConnectShipAdaptor', 'CS_VOID', 'Request', 'ShipId', 'VOIDREQUEST/MSN', 3, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSL01', 'ConnectShipAdaptor', 'CS_LABEL_REQUEST', 'Request', 'ShipperAccountNumber', 'LABELREQUEST/SHIPPER', 1, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSL02', 'ConnectShipAdaptor', 'CS_LABEL_REQUEST', 'Request', 'ShipID', 'LABELREQUEST/MSN', 2, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSL03', 'ConnectShipAdaptor', 'CS_LABEL_REQUEST', 'Request', 'LabelFormatValue', 'LABELREQUEST/LABELFORMAT', 3, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSC01', 'ConnectShipAdaptor', 'CS_CLOSE_MANIFEST', 'Request', 'ShipperAccountNumber', 'CLOSEOUTREQUEST/SHIPPER', 1, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSC02', 'ConnectShipAdaptor', 'CS_CLOSE_MANIFEST', 'Request', 'ManifestNumber', 'CLOSEOUTREQUEST/MANIFESTNUMBER', 2, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSC03', 'ConnectShipAdaptor', 'CS_CLOSE_MANIFEST', 'Request', 'PickupDate', 'CLOSEOUTREQUEST/CLOSEOUT/CLOSEOUTITEM', 3, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSE01', 'ConnectShipAdaptor', 'CS_EOD_FILE', 'Request', 'ManifestFileName', 'EODFILEREQUEST/MANIFESTFILE', 1, 'YCS_STRING', 0, 'R', NULL, NULL),
 ('CSE02', 'ConnectShipAdaptor', 'CS_EOD_FILE', 'Request', 'DocFormat', 'EODFILEREQUEST/DOCFORMAT', 2, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR01', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@UPSServiceType', 'RATEREQUEST/DEFATTRIBUTES/SERVICE', 1, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR02', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@ShipDate', 'RATEREQUEST/DEFATTRIBUTES/SHIPDATE', 2, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR03', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@ShipperZipCode', 'RATEREQUEST/DEFATTRIBUTES/ORIGIN/POSTALCODE', 3, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR04', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@ConsigneeZipCode', 'RATEREQUEST/DEFATTRIBUTES/CONSIGNEE/POSTALCODE', 4, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR05', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@ConsigneeCountry', 'RATEREQUEST/DEFATTRIBUTES/CONSIGNEE/COUNTRY', 5, 'YCS_STRING', 0, NULL, NULL, NULL),
 ('CSR06', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@PackageActualWeight', 'RATEREQUEST/PACKAGES/PKG/WEIGHT', 6, 'YCS_REAL', 1, 'R', NULL, NULL),
 ('CSR07', 'ConnectShipAdaptor', 'CS_RATE', 'Request', 'UPSPLD/PackageLevelDetail@PackageActualLength', 'RATEREQUEST/PACKAGES/PKG/DIMENSION/DIMVALUE', 7, 'YCS_STRING', 0, NULL, NULL, NULL);
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME) KEY (PLD_DETAIL_KEY) VALUES
 ('CSS22', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@TrackingNumber', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/TRACKINGNUMBER'),
 ('CSS23', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@ShipID', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/LABELREQUESTINFO/MSN'),
 ('CSS24', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@BilledWeight', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/BILLEDWEIGHT'),
 ('CSS25', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@NetCharge', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/NETCHARGE'),
 ('CSS26', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@TotalSurchargeAmt', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/SURCHARGE'),
 ('CSS27', 'ConnectShipAdaptor', 'CS_SHIP', 'Reply', 'ShipCarton@PrintBuffer', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/LABEL'),
 ('CSV22', 'ConnectShipAdaptor', 'CS_VOID', 'Reply', 'DeletePackage@TrackingNumber', 'REPLY/VOIDED/TRACKINGNUMBER'),
 ('CSL22', 'ConnectShipAdaptor', 'CS_LABEL_REQUEST', 'Reply', 'ReprintCartonLabel@TrackingNumber', 'REPLY/TRACKINGNUMBER'),
 ('CSL23', 'ConnectShipAdaptor', 'CS_LABEL_REQUEST', 'Reply', 'ReprintCartonLabel@PrintBuffer', 'REPLY/LABEL'),
 ('CSC22', 'ConnectShipAdaptor', 'CS_CLOSE_MANIFEST', 'Reply', 'CloseManifest@ManifestFileName', 'REPLY/MANIFESTFILE'),
 ('CSC23', 'ConnectShipAdaptor', 'CS_CLOSE_MANIFEST', 'Reply', 'CloseManifest@PackageCount', 'REPLY/PACKAGECOUNT'),
 ('CSR22', 'ConnectShipAdaptor', 'CS_RATE', 'Reply', 'ShipCarton@BilledWeight', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/BILLEDWEIGHT'),
 ('CSR23', 'ConnectShipAdaptor', 'CS_RATE', 'Reply', 'ShipCarton@NetCharge', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/NETCHARGE'),
 ('CSR24', 'ConnectShipAdaptor', 'CS_RATE', 'Reply', 'ShipCarton@TotalSurchargeAmt', 'REPLY/RATEDSHIPMENT/RATEDPACKAGE/SURCHARGE');
-- Every reply maps the server's ERROR into Errors/Error.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME) KEY (PLD_DETAIL_KEY)
 SELECT T.TXN || E.SUFFIX, 'ConnectShipAdaptor', T.TXN, 'Reply', 'Errors/Error@' || E.ATTR, 'REPLY/ERROR/' || E.ELEM
 FROM (VALUES ('CS_SHIP'), ('CS_VOID'), ('CS_LABEL_REQUEST'), ('CS_CLOSE_MANIFEST'), ('CS_RATE')) T(TXN),
 (VALUES ('E1', 'ErrorCode', 'CODE'), ('E2', 'ErrorDescription', 'DESCRIPTION')) E(SUFFIX, ATTR, ELEM);
-- The module's own paths read the same mappings under the carrier code.
MERGE INTO YCS_PLD_DETAIL (PLD_DETAIL_KEY, CARRIER, TXN, SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE) KEY (PLD_DETAIL_KEY)
 SELECT 'O' || PLD_DETAIL_KEY, 'CONNECTSHIP', TXN, SUB_TXN, FIELD_NAME, CARRIER_FIELD_NAME, FIELD_LOCATION, FIELD_TYPE, DECIMAL_DIGITS, REQUIRED_FLAG, DEFAULT_TYPE, DEFAULT_VALUE
 FROM YCS_PLD_DETAIL WHERE CARRIER = 'ConnectShipAdaptor' AND TXN <> 'CS_RATE';
