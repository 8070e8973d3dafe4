/*
 * Tests four smaller pieces: Enemy drawing names from enemies.bwdb without repeats and resetting
 * after a win, and Gene.raffle in looping mode. It also checks the row MatchHandler appends to
 * battleLog.csv, and that the battle runner starts from a folder whose path holds a space.
 */
package obneTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class EnemyGeneMatchTest
{
    @Test
    public void enemyRaffleDrawsEachNameOnceAndWonKeepsTheLast () throws Exception
    {
        Enemy enemy = new Enemy(0);
        List<String> names = Files.readAllLines(Paths.get("enemies.bwdb"));
        Set<String> drawn = new HashSet<>();
        // There is one draw per name in enemies.bwdb, and the set compared below means every name
        // must come up.
        for (int i = 0; i < names.size(); i++)
        {
            assertTrue(enemy.raffle());
            drawn.add(enemy.getName());
        }
        assertEquals(new HashSet<>(names), drawn);
        // Once every name has been drawn, raffle returns false.
        assertFalse(enemy.raffle());

        String last = enemy.getName();
        // won leaves only the last name in yetPlayed, so the next draw must pick another name.
        enemy.won();
        assertEquals(Collections.singletonList(last), enemy.yetPlayed);
        assertTrue(enemy.raffle());
        assertNotEquals(last, enemy.getName());
    }

    @Test
    public void geneRaffleWhenLoopingGivesBattalionsOf2To5 () throws Exception
    {
        Set<Integer> sizes = new TreeSet<>();
        boolean he = false;
        // Across the 500 draws there must be at least one HE gene and every size from 2 to 5.
        for (int i = 0; i < 500; i++)
        {
            Gene g = new Gene();
            g.raffle(true, false);
            assertEquals(DataHandler.CREATE_BATTALION, g.getType());
            if (g.isHE())
            {
                he = true;
                // An HE gene carries force code -1; any other gene has a force from 0 up to but
                // not including MAXFORCE.
                assertEquals(-1, g.getForceCode());
            }
            else
                assertTrue(g.getForceCode() >= 0 && g.getForceCode() < DataHandler.MAXFORCE);
            sizes.add(g.getSizeUnit());
        }
        assertTrue(he);
        assertEquals(new TreeSet<>(Arrays.asList(2, 3, 4, 5)), sizes);
    }

    @Test
    public void battleLogRowHoldsTheMatchColumns () throws Exception
    {
        Individual ind = new Individual(), enemy = new Individual();
        ind.setReward(1);
        ind.setFitness(0.5);
        ind.chromoOut = new ArrayList<>(Arrays.asList(new Gene(), new Gene(), new Gene()));
        ind.chromoIn = new ArrayList<>(Arrays.asList(new Gene(), new Gene()));
        enemy.setFitness(0.25);

        MatchHandler.object().updateBattleLogFile(ind, enemy);

        List<String> log = Files.readAllLines(Paths.get("battleLog.csv"));
        // With reward 1, fitness 0.5 and enemy fitness 0.25, the row reads 1;0.50000;0.25000;;3;2,
        // where the last two fields are the sizes of chromoOut and chromoIn.
        assertEquals(String.format("1;%.5f;%.5f;;3;2", 0.5, 0.25), log.get(log.size() - 1));
    }

    @Test
    public void theBattleRunnerStartsInAGameFolderWithASpaceInItsPath () throws Exception
    {
        File game = new File("game dir").getAbsoluteFile();
        game.mkdir();
        // The maps and scripts entries and battle-runner.exe are copied into game dir so the
        // runner finds them there.
        for (File f : new File(".").listFiles((d, name) -> name.startsWith("maps\\") || name.startsWith("scripts\\") || name.equals("battle-runner.exe")))
            Files.copy(f.toPath(), new File(game, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        String dir = DataHandler.object().dir;
        DataHandler.object().dir = game.getPath() + File.separator;
        try
        {
            MatchHandler.object().callGame();
        }
        finally
        {
            // dir is restored in finally, so later tests use the original folder even if callGame
            // throws.
            DataHandler.object().dir = dir;
        }
        // Both result files appearing in the new folder show that the runner started there.
        assertTrue(new File(game, "indPos0.bwdb").exists());
        assertTrue(new File(game, "indPos1.bwdb").exists());
    }
}
