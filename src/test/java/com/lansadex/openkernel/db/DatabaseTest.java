package com.lansadex.openkernel.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.db.util.CryptoUtil;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKCounterFactory;
import com.lansadex.openkernel.factory.OKDBFactory;
import com.lansadex.openkernel.factory.OKJDBCFactory;
import com.lansadex.openkernel.factory.OKPersistenceConfigFactory;
import com.lansadex.openkernel.openjdbc.IOKJDBCService;
import com.lansadex.openkernel.util.OpenQueryHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database jobs against the PostgreSQL that OKDB_URL, OKDB_USER and OKDB_PASSWORD name
 * (.ci/run starts one); the opendb component reaches it through url-override.
 */
public class DatabaseTest {
	/**
	 * Null when unset; password() then makes each test skip rather than fail.
	 */
	static final String URL = System.getenv("OKDB_URL");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void databaseServiceThroughFactory() throws Exception {
		IOKContext ctx = postgres(setting("password", password()));
		IOKDatabaseService db = OKDBFactory.getInstance(ctx);
		// Dropped first, so that a table left by an earlier run does not break CREATE.
		db.CreatePTCommand("DROP TABLE IF EXISTS OKT").Execute();
		db.CreatePTCommand("CREATE TABLE OKT (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), DATA BYTEA, DAY DATE)").Execute();
		insert(db, null, 1, "one");
		IOKDBTransaction txn = db.CreatePTTransaction();
		txn.Begin();
		insert(db, txn, 2, "two");
		// The aborted insert of ID 2 must not persist; the counts below expect only IDs 1 and 3.
		txn.Abort();
		txn = db.CreatePTTransaction();
		txn.Begin();
		insert(db, txn, 3, "three");
		txn.Commit();
		IOKDBCommand update = db.CreatePTCommand("UPDATE OKT SET DATA = ?, DAY = ? WHERE ID = 3");
		// Parameter indexes start at 0 here, unlike JDBC's 1-based indexes.
		update.SetBlob(0, new byte[] { 1, 2, 3 });
		XPDateTime day = new XPDateTime(java.sql.Date.valueOf("2020-01-02"));
		update.SetDate(1, day);
		update.Execute();

		IOKDBCursor cursor = db.CreatePTCursor("SELECT ID, NAME FROM OKT WHERE ID >= ? ORDER BY ID");
		cursor.SetInt(0, 1);
		IOKDBResultSet rs = cursor.Open(10);
		assertEquals(2, rs.GetNumRows());
		// Rows and columns are zero-based: row 1 is ID 3, and column 1 is NAME.
		assertEquals(3, rs.GetRow(1).GetInt("ID"));
		assertEquals("three", rs.GetRow(1).GetString(1));
		assertEquals(1, db.CreatePTCursor("SELECT ID FROM OKT WHERE NAME = 'three'").Open(10).GetNumRows());
		// Inverted means column-major: [0] is the ID column, so its length is the row count, 2.
		assertEquals(2, db.CreatePTCursor("SELECT ID FROM OKT").OpenAsInverted2DArray(-1)[0].length);
		IOKDBRow row = db.CreatePTCursor("SELECT (SELECT COUNT(*) FROM OKT), DATA, DAY FROM OKT WHERE ID = 3").Open(1).GetRow(0);
		assertEquals(2, row.GetInt(0));
		assertArrayEquals(new byte[] { 1, 2, 3 }, row.GetBlob(1));
		assertEquals(day.GetTimeInMilliSeconds(), row.GetDate(2).GetTimeInMilliSeconds());
		assertEquals(day.GetTimeInMilliSeconds(), row.GetDate("DAY").GetTimeInMilliSeconds());
		// The database clock must be within 60 seconds of this host.
		assertTrue(Math.abs(db.GetDatabaseTime().GetTimeInMilliSeconds() - System.currentTimeMillis()) < 60000);

		txn = db.CreatePTTransaction();
		txn.Begin();
		IOKDBForwardOnlyResultSet reader = db.CreatePTCursor("SELECT NAME FROM OKT ORDER BY ID").OpenReader(txn);
		assertEquals("one", reader.GetNextRow().GetString("NAME"));
		assertEquals("three", reader.GetNextRow().GetString(0));
		assertNull(reader.GetNextRow());
		// The reader closes itself after handing out its last row.
		assertTrue(reader.IsClosed());
		txn.Commit();

		// The OUT parameter makes C the result, read back through the third placeholder.
		db.CreatePTCommand("CREATE OR REPLACE FUNCTION OKADD(A INTEGER, B INTEGER, OUT C INTEGER) AS 'SELECT A + B' LANGUAGE SQL").Execute();
		IOKDBStoredProcedureCommand proc = db.CreatePTStoredProcedureCommand("OKADD(?, ?, ?)");
		proc.SetInt(0, 2);
		proc.SetInt(1, 40);
		proc.RegisterOutParameter(2, Types.INTEGER);
		assertEquals(42, proc.ExecuteQuery().GetOPInt(2));

		IOKCounterSystem counters = OKCounterFactory.getInstance(ctx);
		Object updates = counters.GetCounterInstance(counters.GetCCID("OpenDBSQL", "SQLUpdateRate", "SQLStats")).GetCounterValue();
		// Seven Execute calls above: DROP, CREATE, three inserts including the aborted one, UPDATE
		// and CREATE FUNCTION.
		assertEquals(7L, ((Number) updates).longValue());
	}

	@Test
	public void openQueryHelperOverridesByDatabaseTypeAndTable() throws Exception {
		IOKDatabaseService db = OKDBFactory.getInstance(postgres(setting("password", password())));
		db.CreatePTCommand("DROP TABLE IF EXISTS PTEXTDBQUERIES").Execute();
		db.CreatePTCommand("CREATE TABLE PTEXTDBQUERIES (PACKAGENAME VARCHAR(80), DBTYPE VARCHAR(8), QUERYNAME VARCHAR(80), PAGENUM INTEGER, QUERYSTRING VARCHAR(1333))").Execute();
		// Q1 is split over two pages: the third row gets PAGENUM 1 and holds " WHERE 1 = 1".
		String[][] rows = { { "Q3", "SELECT 3 FROM EXTERNAL" }, { "Q1", "SELECT 9 FROM EXTERNAL" }, { "Q1", " WHERE 1 = 1" } };
		for (int i = 0; i < rows.length; i++) {
			IOKDBCommand row = db.CreatePTCommand("INSERT INTO PTEXTDBQUERIES VALUES (?, ?, ?, ?, ?)");
			row.SetString(0, "okpkg");
			row.SetString(1, "DB2");
			row.SetString(2, rows[i][0]);
			row.SetInt(3, i == 2 ? 1 : 0);
			row.SetString(4, rows[i][1]);
			row.Execute();
		}
		OpenQueryHelper helper = new OpenQueryHelper(db, new String[][] {
				{ "F", "ANSI", "Q1", "SELECT 1" }, { "F", "ANSI", "Q2", "SELECT 2" }, { "F", "DB2", "Q2", "SELECT 2 FROM DB2" },
				{ "T", "ANSI", "Q3", "SELECT 3" } }, "okpkg");
		helper.Init();
		// Rows marked "F" keep the built-in text, even though the table has Q1 for DB2.
		assertEquals("SELECT 1", helper.GetQuery("Q1", true));
		// For db2, the DB2 text wins over the ANSI one.
		assertEquals("SELECT 2 FROM DB2", helper.GetQuery("Q2", true));
		// Only Q3, marked "T", takes its text from PTEXTDBQUERIES.
		assertEquals("SELECT 3 FROM EXTERNAL", helper.GetQuery("Q3", true));
		// Without the flag, the query is prefixed with a comment naming the query and its type.
		assertTrue(helper.GetQuery("Q1").startsWith("/* Q1:ANSI"));
	}

	@Test
	public void jdbcServiceConnectionRunsQuery() throws Exception {
		IOKJDBCService jdbc = OKJDBCFactory.getInstance(postgres(setting("password", password())));
		Connection conn = jdbc.getDSConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT 6 * 7");
			rs.next();
			assertEquals(42, rs.getInt(1));
		} finally {
			conn.close();
		}
		assertTrue(Math.abs(jdbc.getDatabaseTime().getTime() - System.currentTimeMillis()) < 60000);
		// The driver is PostgreSQL, so neither flag may be set.
		assertFalse(jdbc.isOracle() || jdbc.isMSSQL());
	}

	@Test
	public void persistenceConfigBuildsConnectString() throws Exception {
		IOKContext ctx = context(setting("dbtype", "db2") + setting("dbhost", "dbsrv") + setting("dbname", "PORTAL")
				+ setting("username", "portal") + setting("password", "pw"));
		DBConfig cfg = OKPersistenceConfigFactory.getInstance(ctx).getDBConfig();
		// With no port in dbhost, 50000 is used; the user and password are appended at the end.
		assertEquals("jdbc:lansadex:db2://dbsrv:50000;DatabaseName=PORTAL;BatchPerformanceWorkaround=true;UseCurrentSchema=true"
				+ ";SendStreamAsBlob=true;user=portal;password=pw", cfg.getConnectString());
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, cfg.getTxnIso());
	}

	@Test
	public void cryptoUtilOutputLogsIn() throws Exception {
		IOKDatabaseService db = OKDBFactory.getInstance(postgres(setting("encrypted-password", encrypt(password()))));
		assertEquals(1, db.CreatePTCursor("SELECT 1").Open(1).GetRow(0).GetInt(0));
		try {
			OKDBFactory.getInstance(postgres(setting("encrypted-password", encrypt("wrong"))));
			fail("logged in with a wrong password");
		} catch (RuntimeException expected) {
			// The PostgreSQL server's refusal text must reach the caller.
			assertTrue(expected.getMessage(), expected.getMessage().contains("password authentication failed"));
		}
	}

	private static String encrypt(String plainText) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// CryptoUtil.main prints its result; stdout is captured and restored in finally, even on
		// failure.
		System.setOut(new PrintStream(out, true));
		try {
			CryptoUtil.main(new String[] { plainText });
		} finally {
			System.setOut(stdout);
		}
		// Keeps what follows the last "is: " label on the line.
		return out.toString().trim().replaceFirst(".* is: ", "");
	}

	private static void insert(IOKDatabaseService db, IOKDBTransaction txn, int id, String name) {
		IOKDBCommand cmd = db.CreatePTCommand("INSERT INTO OKT (ID, NAME) VALUES (?, ?)");
		cmd.SetInt(0, id);
		cmd.SetString(1, name);
		// Execute returns the number of rows affected, 1 for each insert.
		assertEquals(1, txn == null ? cmd.Execute() : cmd.Execute(txn));
	}

	/** A context whose opendb component reaches the test database, logging in with the given password setting. */
	private IOKContext postgres(String password) throws Exception {
		// dbtype stays db2; the URL and driver overrides send the connection to PostgreSQL.
		return context(setting("dbtype", "db2") + setting("url-override", URL) + setting("jdbc-driver-override", "org.postgresql.Driver")
				+ setting("username", System.getenv("OKDB_USER")) + password);
	}

	private static String password() {
		Assume.assumeNotNull(URL);
		return System.getenv("OKDB_PASSWORD");
	}

	private static String setting(String name, String value) {
		// Values are inserted without XML escaping, so they must not contain < or &.
		return "<setting name=\"database-connection:" + name + "\"><value xsi:type=\"xsd:string\">" + value + "</value></setting>\n";
	}

	/** An OpenConfig directory in a temporary folder with one opendb component for the context DBTest. */
	private IOKContext context(String settings) throws Exception {
		File dir = tmp.newFolder();
		FileOutputStream out = new FileOutputStream(new File(dir, "db.xml"));
		// The client entry subscribes the context DBTest to the opendb component.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OpenConfig xmlns=\"http://www.lansadex.com/xmlschemas/config/1.0\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n<context name=\"DBTest\"/>\n"
				+ "<component name=\"DBTest:DB\" type=\"http://www.lansadex.com/config/component/types/opendb\">\n" + settings
				+ "<clients><client name=\"DBTest\"/></clients></component>\n</OpenConfig>\n").getBytes("UTF-8"));
		out.close();
		return OKConfigFactory.createInstance(dir.getAbsolutePath(), "DBTest");
	}
}
