/*
 * Runs EA.main once against the battle runner and then checks the files it leaves. battleLog.csv
 * must gain one match row, fvLogPop1.csv must have three lines ending in a result, eleven pp1ind
 * scripts must exist and the error log must be empty.
 */
package obneTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class EATest
{
    private static final String SCRIPTS = "." + File.separator + "scripts\\ais\\";

    private static int rows () throws Exception
    {
        int rows = 0;
        // Only lines that start with 0 or 1 and a semicolon are match rows, so header lines are
        // not counted.
        for (String line : Files.readAllLines(Paths.get("battleLog.csv")))
            if (line.matches("[01];.*"))
                rows++;
        return rows;
    }

    @Test
    public void mainPlaysOneMatchThroughTheBattleRunner () throws Exception
    {
        MatchHandler.object();
        // Earlier pp1ind scripts are deleted from the working folder, so the existence checks
        // after main show that this run wrote them.
        for (File f : new File(".").listFiles((d, name) -> name.startsWith("scripts\\ais\\pp1ind")))
            f.delete();
        int before = rows();

        EA.main(new String[0]);

        assertEquals(before + 1, rows());
        List<String> fv = Files.readAllLines(Paths.get("fvLogPop1.csv"));
        assertEquals(3, fv.size());
        assertTrue(fv.get(2), fv.get(2).matches(";;;[01]"));
        for (int i = 0; i < 11; i++)
            assertTrue(new File(SCRIPTS + "pp1ind" + i + ".lua").exists());
        assertEquals(0, new File("log_error.txt").length());
    }
}
