/*
 * Drives the upload writers end to end. start makes fresh upload, backup and server folders under
 * target, starts an in-process FTP server on a free port, points the YCSSystem properties at them
 * and loads carton and upload rows. The manifest tests open a manifest, ship cartons and close it,
 * then call the PLD upload classes. They compare the single data file exactly and check its PLD
 * flag file and both server copies. The time-in-transit tests check the fixed-width request, its
 * TRT flag file, the move of earlier files to backup and rejected inputs, and two tests call
 * YCSFileBuf rounding directly.
 */
package com.pelmevel.ycs.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelmevel.host.ftp.YCSFtpServer;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycs.YCSTestSupport;
import com.pelmevel.ycs.core.YCSSystem;
import com.pelmevel.ycs.util.FTPException;
import com.pelmevel.ycs.util.YCSFileBuf;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

/** Time in transit and PLD upload files, written to the upload folder and sent by FTP. */
class YCSUploadFilesTest {

	static YFSContext ctx;
	static YCSFtpServer ftp;
	/**
	 * server is the FTP root folder, so the tests read the uploaded copies straight from disk.
	 */
	static Path upload, backup, server;

	@BeforeAll
	static void start() throws Exception {
		// A new temp folder for each run keeps files from earlier runs out of the upload folder
		// that uploaded() counts.
		Path base = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "upload-files");
		upload = Files.createDirectory(base.resolve("upload"));
		backup = Files.createDirectory(base.resolve("backup"));
		server = base.resolve("ftp");
		// Port 0 lets the server pick a free port, which getPort then passes to ycs.ftp.port.
		ftp = new YCSFtpServer(0, "ycs", "ycs", server.toFile());
		// These must be set before any writer runs; the wrong-password test shows that at least
		// the password is read again on each call.
		YCSSystem.setProperty("ycs.ups.upload.directory", upload.toString());
		YCSSystem.setProperty("ycs.ups.backup.directory", backup.toString());
		YCSSystem.setProperty("ycs.ftp.server", "127.0.0.1");
		YCSSystem.setProperty("ycs.ftp.port", String.valueOf(ftp.getPort()));
		YCSSystem.setProperty("ycs.ftp.userid", "ycs");
		YCSSystem.setProperty("ycs.ftp.password", "ycs");
		// Directory "/" makes files land directly under the server root.
		YCSSystem.setProperty("ycs.ftp.directory", "/");
		ctx = YCSTestSupport.context("uploads", "carton_rows.sql", "upload_rows.sql");
	}

	@AfterAll
	static void stop() {
		ftp.stop();
	}

	static String input(String name, String manifest) throws Exception {
		// The path is relative to the working directory; replacing the quoted M1 gives each test
		// its own manifest number.
		return Files.readString(Paths.get("src/test/resources", name + ".xml")).replace("\"M1\"", "\"" + manifest + "\"");
	}

	static String status(String manifest) throws Exception {
		// Uses the context's own connection, so it sees the header the upload just changed; the
		// tests expect C after close and U after upload.
		try (PreparedStatement ps = ctx.getConnection().prepareStatement("SELECT STATUS FROM YCS_MANIFEST_UPS_HDR WHERE MANIFEST_NUMBER = ?")) {
			ps.setString(1, manifest);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getString(1);
		}
	}

	static String read(Path file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so data.length() equals the byte count that the
		// flag file records.
		return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
	}

	static List<String> names(Path folder) {
		// File.list gives no fixed order, so the names are sorted; a null comparator sorts them in
		// natural String order.
		List<String> names = new ArrayList<>(List.of(folder.toFile().list()));
		names.sort(null);
		return names;
	}

	/**
	 * With this shipping order, closedManifest returns tracking numbers at indexes 0 to 3 that the
	 * expected records refer to.
	 */
	static final String[] CARTONS = { "s1_first", "s1_second", "s2_intl", "s3_advisory" };

	/** Opens the manifest, ships the cartons (S1 twice, S2 international, S3 advisory and collect) in order, closes it; the tracking numbers. */
	static List<String> closedManifest(String manifest, String... cartons) throws Exception {
		YCSManifestCommonImpl manifests = new YCSManifestCommonImpl();
		manifests.openManifest(ctx, input("carton/open", manifest));
		List<String> numbers = new ArrayList<>();
		// Each TrackingNumber is read from the shipCarton reply, in shipping order.
		for (String carton : cartons)
			numbers.add(YFCDocument.getDocumentFor(new YCSCartonCommonImpl().shipCarton(ctx, input("upload/" + carton, manifest)))
					.getDocumentElement().getAttribute("TrackingNumber"));
		// Closing sets the header to C, which the PLD test checks before the upload turns it to U.
		manifests.closeManifest(ctx, input("carton/close", manifest));
		return numbers;
	}

	/** The one data file of the manifest in the upload folder, after checking its flag file and both copies on the server. */
	static String uploaded(String manifest) throws Exception {
		List<String> files = names(upload);
		// Exactly two files are expected; after sorting, PLD<name> comes before Upload<name>
		// because P sorts before U.
		assertEquals(2, files.size(), files.toString());
		String name = files.get(1);
		// The data file name is Upload, twelve digits, the manifest number and A1B2C3, then .txt.
		assertTrue(name.matches("Upload\\d{12}" + manifest + "A1B2C3\\.txt"), name);
		assertEquals("PLD" + name, files.get(0));
		String data = read(upload.resolve(name));
		// The flag file holds the data file name, a space and the data length; for example, a
		// 62-character file gives "name 62".
		assertEquals(name + " " + data.length(), read(upload.resolve("PLD" + name)));
		assertEquals(data, read(server.resolve(name)));
		assertEquals(read(upload.resolve("PLD" + name)), read(server.resolve("PLD" + name)));
		return data;
	}

	static String pad(String value, int size) {
		// Left-justifies and pads with spaces to size; the %-Ns format does not cut a longer
		// value.
		return String.format("%-" + size + "s", value);
	}

	@Test
	void timeInTransitRequestAndFlagFileReachTheServer() throws Exception {
		YCSgetTimeinTransit transit = new YCSgetTimeinTransit();
		String request = "<TimeInTransit Carrier=\"UPSN\" ReferenceNumber=\"REF1\" DestinationNumber=\"30301\" OriginNumber=\"10001\"/>";
		// The reply is an empty element; the real output is the pair of files.
		assertEquals("<TimeInTransit/>", transit.getTimeinTransit(ctx, request));
		// 11 + 10 + 1 + 40 = 62 characters, which matches the length in the TRT flag file.
		String record = "0062000120Z" + pad("30301", 10) + "Z" + pad("10001", 40);
		assertEquals(record, read(upload.resolve("InTransitREF1.txt")));
		assertEquals("InTransitREF1.txt 62", read(upload.resolve("TRTInTransitREF1.txt")));
		assertEquals(record, read(server.resolve("InTransitREF1.txt")));
		assertEquals("InTransitREF1.txt 62", read(server.resolve("TRTInTransitREF1.txt")));

		// A second reference moves the REF1 pair into backup, so the upload folder keeps only the
		// REF2 pair.
		transit.getTimeinTransit(ctx, request.replace("REF1", "REF2"));
		assertTrue(names(backup).containsAll(List.of("InTransitREF1.txt", "TRTInTransitREF1.txt")), names(backup).toString());
		assertEquals(List.of("InTransitREF2.txt", "TRTInTransitREF2.txt"), names(upload));

		// A four-digit destination gives YCS0004 and a non-numeric origin gives YCS0005; the
		// unchanged listing afterwards shows that neither wrote files.
		String error = assertThrows(YFCException.class, () -> transit.getTimeinTransit(ctx, request.replace("30301", "3030"))).getErrorCode();
		assertEquals("YCS0004", error);
		error = assertThrows(YFCException.class, () -> transit.getTimeinTransit(ctx, request.replace("10001", "1000A"))).getErrorCode();
		assertEquals("YCS0005", error);
		assertEquals(List.of("InTransitREF2.txt", "TRTInTransitREF2.txt"), names(upload));
	}

	@Test
	void refusedLoginOrUploadFailsTheJob() throws Exception {
		String request = "<TimeInTransit Carrier=\"UPSN\" ReferenceNumber=\"REF9\" DestinationNumber=\"30301\" OriginNumber=\"10001\"/>";
		// A directory already named like the data file makes the FTP store fail, and the TRT flag
		// is then not sent, so the flag never arrives without its data.
		Files.createDirectory(server.resolve("InTransitREF9.txt"));
		assertThrows(FTPException.class, () -> new YCSgetTimeinTransit().getTimeinTransit(ctx, request));
		assertFalse(Files.exists(server.resolve("TRTInTransitREF9.txt")));
		// A wrong password refuses the login; finally puts back the right one for later tests.
		YCSSystem.setProperty("ycs.ftp.password", "wrong");
		try {
			assertThrows(FTPException.class, () -> new YCSgetTimeinTransit().getTimeinTransit(ctx, request.replace("REF9", "REF8")));
		} finally {
			YCSSystem.setProperty("ycs.ftp.password", "ycs");
		}
	}

	@Test
	void pldUploadWritesEachCartonsRecordsAndMarksTheHeaderUploaded() throws Exception {
		List<String> numbers = closedManifest("MJ16", CARTONS);
		// Without a Carrier attribute the upload throws YCS0213 and the header stays at C.
		assertEquals("YCS0213", assertThrows(YFCException.class,
				() -> new YCSPLDUpload().PLDUpload(ctx, "<PLDUpload Transaction=\"PLDUpload\"/>")).getErrorCode());
		assertEquals("C", status("MJ16"));

		// With UPSN the upload writes the file and moves the header from C to U.
		assertEquals("<PLDUpload/>", new YCSPLDUpload().PLDUpload(ctx, "<PLDUpload Carrier=\"UPSN\" Transaction=\"PLDUpload\"/>"));
		assertEquals("U", status("MJ16"));
		// Each lead is the manifest number padded to eight characters, A1B2C3, the shipment's
		// first tracking number and a fixed eight-character field.
		String s1 = "MJ16    A1B2C3" + numbers.get(0) + "20261217", s2 = "MJ16    A1B2C3" + numbers.get(2) + "20261217",
				s3 = "MJ16    A1B2C3" + numbers.get(3) + "20261217";
		// Both S1 cartons carry S1's first tracking number; 5.5 with one decimal is +00055.
		String expected = "PL" + s1 + numbers.get(0) + "US+00050" + pad("", 10) + "AC" + s1 + "0010"
				+ "PL" + s1 + numbers.get(1) + "US+00055" + pad("", 10) + "AC" + s1 + "0010"
				+ "PL" + s2 + numbers.get(2) + "DE+00050" + pad("", 10) + "AC" + s2 + "0010"
				+ "IN" + s2 + numbers.get(2).substring(0, 11) + "INV1  " + "CM" + s2 + "Fragile   "
				+ "CO" + s2 + "P-1 +001000" + "CO" + s2 + "P-2 +000500"
				+ "PL" + s3 + numbers.get(3) + "US+00050" + "X12345    " + "AC" + s3 + "0010"
				+ "AD" + s3 + "3" + pad("ops@example.com", 20);
		// The whole file is compared as one string: PL and AC for each carton, IN, CM and two CO
		// records for S2, and AD after S3's AC, so any change of order fails.
		assertEquals(expected, uploaded("MJ16"));
	}

	@Test
	void pldUploadStartsACartonsRecordsWithItsOwnShipmentsLead() throws Exception {
		// S3 ships between the two S1 cartons, so the third carton's records must take S1's lead
		// from numbers.get(0), not the lead of the carton before it.
		List<String> numbers = closedManifest("MJ18", "s1_first", "s3_advisory", "s1_second");
		new YCSPLDUpload().PLDUpload(ctx, "<PLDUpload Carrier=\"UPSN\" Transaction=\"PLDUpload\"/>");
		String s1 = "MJ18    A1B2C3" + numbers.get(0) + "20261217", s3 = "MJ18    A1B2C3" + numbers.get(1) + "20261217";
		String expected = "PL" + s1 + numbers.get(0) + "US+00050" + pad("", 10) + "AC" + s1 + "0010"
				+ "PL" + s3 + numbers.get(1) + "US+00050" + "X12345    " + "AC" + s3 + "0010" + "AD" + s3 + "3" + pad("ops@example.com", 20)
				+ "PL" + s1 + numbers.get(2) + "US+00055" + pad("", 10) + "AC" + s1 + "0010";
		assertEquals(expected, uploaded("MJ18"));
	}

	@Test
	void pldUpload0200WritesSegmentsPerShipmentAndPackage() throws Exception {
		List<String> numbers = closedManifest("MJ17", CARTONS);
		// A new manifest, MJ17, with the same four cartons, written in the 0200 format.
		assertEquals("<PLDUpload0200/>", new YCSPLDUpload0200().PLDUpload0200(ctx, "<PLDUpload0200 Carrier=\"UPSN\" Transaction=\"PLDUpload0200\"/>"));
		assertEquals("U", status("MJ17"));
		// One HD and one SH with 003 shipments, then SI with the package count and total weight,
		// DA, a PK for each package, and FT. S1 gives 002 and +00105 (5.0 + 5.5 at one decimal),
		// and FT counts the shipment's segments including itself: 5 for S1, 4 for the others.
		String expected = "HD" + "000001234567089" + "001" + "SH" + "A1B2C3" + "003"
				+ "SI" + numbers.get(0) + "002+00105" + "DA" + "Springfield US" + "PK" + numbers.get(0) + "+00050" + "PK" + numbers.get(1) + "+00055" + "FT005"
				+ "SI" + numbers.get(2) + "001+00050" + "DA" + "Springfield DE" + "PK" + numbers.get(2) + "+00050" + "FT004"
				+ "SI" + numbers.get(3) + "001+00050" + "DA" + "Springfield US" + "PK" + numbers.get(3) + "+00050" + "FT004";
		assertEquals(expected, uploaded("MJ17"));
	}

	@Test
	void uploadWithoutItsCarrierCombinationLeavesHeadersClosed() throws Exception {
		// Both FEDX uploads return empty elements, and manifest MF1 keeps status C.
		assertEquals("<PLDUpload0200/>", new YCSPLDUpload0200().PLDUpload0200(ctx, "<PLDUpload0200 Carrier=\"FEDX\" Transaction=\"PLDUpload0200\"/>"));
		assertEquals("<PLDUpload/>", new YCSPLDUpload().PLDUpload(ctx, "<PLDUpload Carrier=\"FEDX\" Transaction=\"PLDUpload\"/>"));
		assertEquals("C", status("MF1"));
	}

	@Test
	void realFieldsRoundHalfUpOnTheFirstDroppedDigit() {
		YCSFileBuf buf = new YCSFileBuf();
		// Width 6 includes the sign. 5.5 at one decimal gives +00055, 12.25 gives 122.5 and rounds
		// to +00123, 0.29 at two decimals gives +00029, and 1.15 gives +00115 even though 1.15 *
		// 100 in binary is just under 115.
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 5.5, 1, null);
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 12.25, 1, null);
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 0.29, 2, null);
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 1.15, 2, null);
		assertEquals("+00055+00123+00029+00115", buf.getInputFileStream());
	}

	@Test
	void wholeRealFieldKeepsItsSizeWhenTheFractionRoundsUpPastATen() {
		YCSFileBuf buf = new YCSFileBuf();
		// Without a decimals argument both results stay six characters including the sign; 12.7
		// gives +00120 and 9.96 gives +00090.
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 9.96, null);
		buf.appendInputFileBuffer("YCS_REAL", false, 6, 12.7, null);
		assertEquals("+00090+00120", buf.getInputFileStream());
	}
}
