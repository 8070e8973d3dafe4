/*
 * Tests Individual: the fitness of a win or a loss from its cycle count, evaluation of a real
 * match run by MatchHandler, and register failing on a missing slot without changing the map
 * setup. It also checks that Population.evolve copies a parent's genes into a child, comparing
 * genes by a text key built from every gene field.
 */
package obneTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IndividualTest
{
    @Test
    public void fitnessRewardsAQuickWinAndALongLoss ()
    {
        Individual ind = new Individual();
        // With 60000 cycles a win scores 1 - 60000/300000 = 0.8 and a loss scores 60000/300000 =
        // 0.2, the same formula the real-match test below asserts.
        ind.setCycle(60000);
        ind.setReward(1);
        ind.generateFitness(new Individual());
        assertEquals(0.8, ind.getFitness(), 1e-9);
        ind.setReward(0);
        ind.generateFitness(new Individual());
        assertEquals(0.2, ind.getFitness(), 1e-9);
    }

    @Test
    public void evaluateReadsTheMatchItselfAndCountsAVictory () throws Exception
    {
        // 40 battalions of 5 outnumber every enemy's army, so this player wins its match.
        Individual ind = new Individual();
        ind.setId(99);
        ind.setPos(1);
        ind.chromoOut = new ArrayList<>();
        ind.chromoIn = new ArrayList<>();
        // Force codes run 0 to 5 in turn, so the 40 battalions are spread over six forces.
        for (int i = 0; i < 40; i++)
        {
            Gene g = new Gene();
            g.setType(DataHandler.CREATE_BATTALION);
            g.setUnit("unit-assault");
            g.setBuilding("unit-camp");
            g.setForceCode(i % 6);
            g.setSizeUnit(5);
            ind.chromoIn.add(g);
        }
        Enemy enemy = new Enemy(0);
        enemy.raffle();
        // Both sides are prepared before callGame runs the match, and evaluate reads the outcome
        // only afterwards.
        ind.prepareForBattle();
        enemy.prepareForBattle();

        MatchHandler.object().callGame();
        ind.evaluate(enemy);
        enemy.evaluate(ind);

        assertEquals(1, ind.getReward());
        assertEquals(1, ind.getnVic());
        assertEquals(1, ind.getnMatches());
        assertEquals(1 - ind.getCycle() / 300000.0, ind.getFitness(), 1e-9);
        assertEquals(0, enemy.getnVic());
        assertEquals(enemy.getCycle() / 300000.0, enemy.getFitness(), 1e-9);
    }

    @Test
    public void registerLeavesASetupWithoutItsSlotsMarkerWhole () throws Exception
    {
        String setup = DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms";
        List<String> before = Files.readAllLines(Paths.get(setup));
        Individual ind = new Individual();
        ind.setPos(5);
        try {
            ind.register();
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        assertEquals(before, Files.readAllLines(Paths.get(setup)));
    }

    private static String genes (Gene g)
    {
        // The x keeps force and size apart, so force 1 of size 23 and force 12 of size 3 give
        // different keys.
        return g.getType() + g.getUnit() + g.getBuilding() + g.getForceCode() + "x" + g.getSizeUnit();
    }

    // Mutation changes at most 8 genes of a chromosome, and fixChromoOut inserts at most 6.
    private static void assertCopiesOf (List<Gene> parent, List<Gene> child, int changed)
    {
        assertFalse(child.isEmpty());
        List<String> left = new ArrayList<>();
        for (Gene g : parent)
            left.add(genes(g));
        int copies = 0;
        for (Gene g : child)
        {
            // Each child gene must be a new object that is not shared with the parent.
            for (Gene p : parent)
                assertTrue(g != p);
            // Removing the key uses up one parent gene, so a parent gene counts as a copy only as
            // often as it appears.
            if (left.remove(genes(g)))
                copies++;
        }
        assertTrue(copies + " of " + child.size(), copies >= child.size() - changed);
    }

    @Test
    public void evolveBreedsSlot7FromPlayer0 () throws Exception
    {
        Population pop = new Population(1, 11, false);
        Individual parent = pop.player.get(0);
        pop.evolve(0);
        Individual child = pop.player.get(7);
        assertCopiesOf(parent.chromoIn, child.chromoIn, 8);
        assertCopiesOf(parent.chromoOut, child.chromoOut, 8 + 6);
    }
}
