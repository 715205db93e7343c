/*
 * Brings a database up to the patch level that the classpath carries. The constructor counts the
 * numbered patch scripts and makes sure the DB_PATCH table exists. updateDatabase then reads each
 * missing script, splits it into statements, runs them in order and records the patch number. The
 * highest number in DB_PATCH is the database's level, and the counted scripts give the code's
 * level; shouldPatch compares the two.
 */
package com.mitebex.installer.database;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.exceptions.TelviRoDatabaseException;

/**
 * Brings the database schema up to date from the SQL patches that ship with the code
 * (classpath resources db/patch/1.sql, 2.sql, ...), recording each applied patch in DB_PATCH.
 */
public class PatchDatabaseUpdateHandler {
    private static final Logger logger = Logger.getLogger(PatchDatabaseUpdateHandler.class);

    /**
     * Filled with a 1-based patch number, so patch 3 is looked up as db/patch/3.sql.
     */
    private static final String PATCH_RESOURCE = "db/patch/%d.sql";

    private final JdbcTemplate jdbcTemplate;

    /**
     * Set once in the constructor and never rescanned, so scripts added to the classpath later are
     * not seen by this instance.
     */
    private final int dbPatchVersion;

    public PatchDatabaseUpdateHandler(DataSource dataSource) throws TelviRoDatabaseException {
        jdbcTemplate = new JdbcTemplate(dataSource);
        int version = 0;
        // Probes 1.sql, 2.sql, ... and stops at the first number with no resource. With 1, 2, 3
        // and 5 present the version is 3 and 5.sql is never applied; with no scripts it is 0.
        while (PatchDatabaseUpdateHandler.class.getClassLoader().getResource(String.format(PATCH_RESOURCE, version + 1)) != null) {
            version++;
        }
        dbPatchVersion = version;
        try {
            // IF NOT EXISTS lets every construction run this against a database that already has
            // the table, keeping its rows.
            jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS DB_PATCH (PATCH_ID INT NOT NULL PRIMARY KEY, "
                    + "APPLIED_AT TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL)");
        } catch (DataAccessException ex) {
            throw new TelviRoDatabaseException("Cannot read the database version: " + ex.getMessage());
        }
    }

    /**
     * @return the highest patch the executing code ships.
     */
    public int getDbPatchVersion() {
        return dbPatchVersion;
    }

    /**
     * @return the highest patch applied to the database, 0 for a new database.
     */
    public int findLastAppliedPatchId() {
        // MAX over an empty table yields SQL NULL, which arrives here as a null Integer.
        Integer last = jdbcTemplate.queryForObject("SELECT MAX(PATCH_ID) FROM DB_PATCH", Integer.class);
        return last == null ? 0 : last.intValue();
    }

    /**
     * @return false when the database is patched beyond what this code knows.
     */
    public boolean shouldPatch() {
        // Equal levels also return true; updateDatabase then finds nothing to apply.
        return findLastAppliedPatchId() <= dbPatchVersion;
    }

    /**
     * Applies, in order, every patch newer than the database.
     */
    public void updateDatabase() throws TelviRoDatabaseException {
        // Starts one past the recorded maximum, so numbers below it are never revisited, even if
        // they have no row of their own.
        for (int patch = findLastAppliedPatchId() + 1; patch <= dbPatchVersion; patch++) {
            logger.info("Applying database patch " + patch);
            try {
                for (String statement : splitStatements(readPatch(patch))) {
                    jdbcTemplate.execute(statement);
                }
                // The patch row is written only after every statement of the script has run, so a
                // patch that fails part way has no row and is attempted again from its first
                // statement on the next run.
                jdbcTemplate.update("INSERT INTO DB_PATCH (PATCH_ID) VALUES (?)", patch);
            } catch (IOException ex) {
                throw new TelviRoDatabaseException("Cannot read database patch " + patch + ": " + ex.getMessage());
            } catch (DataAccessException ex) {
                // Only this branch logs the full stack before wrapping; both branches stop the
                // loop, leaving later patches unapplied.
                logger.error("Database patch " + patch + " failed", ex);
                throw new TelviRoDatabaseException("Database patch " + patch + " failed: " + ex.getMessage());
            }
        }
    }

    private static InputStream patchResource(int patch) {
        return PatchDatabaseUpdateHandler.class.getClassLoader().getResourceAsStream(String.format(PATCH_RESOURCE, patch));
    }

    private static String readPatch(int patch) throws IOException {
        // Scripts are decoded as UTF-8 whatever the platform default is.
        Reader reader = new InputStreamReader(patchResource(patch), "UTF-8");
        try {
            StringWriter text = new StringWriter();
            char[] buffer = new char[4096];
            // Copies 4096 characters at a time until read reports end of stream with -1.
            for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
                text.write(buffer, 0, read);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Splits a patch into statements at semicolons that end a line; lines starting with "--" are comments.
     */
    private static List<String> splitStatements(String script) {
        List<String> statements = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        // Splitting on \r?\n accepts both Unix and Windows line endings.
        for (String line : script.split("\r?\n")) {
            String trimmed = line.trim();
            // Only whole lines are skipped; "--" after code on the same line stays part of the
            // statement.
            if (trimmed.startsWith("--") || trimmed.length() == 0) {
                continue;
            }
            // The untrimmed line is kept, so indentation and inner newlines survive inside the
            // statement.
            current.append(line).append('\n');
            if (trimmed.endsWith(";")) {
                // Drops the final semicolon and whatever follows it. For "CREATE TABLE A (X INT);"
                // the statement is "CREATE TABLE A (X INT)"; a semicolon in the middle of a line
                // does not split.
                statements.add(current.substring(0, current.lastIndexOf(";")));
                current.setLength(0);
            }
        }
        // Text after the last terminating semicolon still runs as a statement, with its trailing
        // newline. For a script ending in "INSERT INTO A VALUES (1)" without a semicolon, that
        // line is the last statement.
        if (current.toString().trim().length() > 0) {
            statements.add(current.toString());
        }
        return statements;
    }
}
