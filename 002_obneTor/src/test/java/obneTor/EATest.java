/*
 * Runs EA.main end to end and parses what it appends to battleLog.csv: ten runs, each a block of
 * match rows closed by a Reward Pop header. Run lengths, winner scripts, fvLogPop1.csv lines and
 * the error log are checked against each other. A second test starts EA in its own JVM in a folder
 * without units.bwdb and expects that failure in log_error.txt.
 */
package obneTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EATest
{
    private static final String SCRIPTS = "." + File.separator + "scripts\\ais\\";
    private static final FilenameFilter WINNERS = (d, name) -> name.startsWith("scripts\\ais\\all_winner_enemy");

    @Test
    public void mainPlaysTenRunsThroughTheBattleRunner () throws Exception
    {
        MatchHandler.object();
        // Earlier all_winner_enemy scripts are deleted, so the count taken after main reflects
        // this run only.
        for (File f : new File(".").listFiles(WINNERS))
            f.delete();
        // Lines already in the log are skipped by starting the parse at this count.
        int before = Files.readAllLines(Paths.get("battleLog.csv")).size();

        EA.main(new String[0]);

        // Each run adds its match rows and then a header block.
        List<String> log = Files.readAllLines(Paths.get("battleLog.csv"));
        List<Integer> rowsPerRun = new ArrayList<>();
        int rows = 0;
        for (String line : log.subList(before, log.size()))
        {
            if (line.startsWith("Reward Pop;"))
            {
                rowsPerRun.add(rows);
                rows = 0;
            }
            else if (!line.isEmpty())
            {
                // A row is a 0 or 1, two decimals that may use a point or a comma, an empty column
                // and two counts.
                assertTrue(line, line.matches("[01];[-0-9.,]+;[-0-9.,]+;;\\d+;\\d+"));
                rows++;
            }
        }
        assertEquals(0, rows);
        assertEquals(10, rowsPerRun.size());
        int early = 0, full = 0;
        for (int r : rowsPerRun)
        {
            // A run holds 8 to 207 rows; exactly 207 counts as full and fewer as ended early.
            assertTrue("rows " + r, r >= 7 + 1 && r <= 7 + 200);
            if (r < 7 + 200)
                early++;
            else
                full++;
        }
        // A run that ends before its 200th child has beaten every enemy in a row.
        int winners = new File(".").listFiles(WINNERS).length;
        assertTrue(winners >= early && winners <= early + full);
        for (int n = 0; n < winners; n++)
            assertTrue(new File(SCRIPTS + "all_winner_enemy" + n + ".lua").exists());

        List<String> fv = Files.readAllLines(Paths.get("fvLogPop1.csv"));
        // The file has two leading lines, then one ;;; line with a number for each run.
        assertEquals(12, fv.size());
        for (String line : fv.subList(2, 12))
            assertTrue(line, line.matches(";;;\\d+"));

        for (int i = 0; i < 11; i++)
            assertTrue(new File(SCRIPTS + "pp1ind" + i + ".lua").exists());
        assertEquals(0, new File("log_error.txt").length());
    }

    @Test
    public void aMissingUnitsFileIsWrittenToTheErrorLog () throws Exception
    {
        File dir = Files.createTempDirectory("nounits").toFile();
        // Every database file except units.bwdb is copied, so loading stops at that file.
        for (String name : new String[] {"buildings.bwdb", "buildingsMut.bwdb", "map.bwdb", "dir.bwdb", "enemies.bwdb"})
            Files.copy(Paths.get(name), new File(dir, name).toPath());
        // The child JVM's classpath is the folder or jar this test's EA class was loaded from.
        String classes = new File(EA.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "obneTor.EA")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        game.waitFor();

        String log = new String(Files.readAllBytes(new File(dir, "log_error.txt").toPath()));
        assertTrue(log, log.startsWith("java.io.FileNotFoundException: units.bwdb"));
    }
}
