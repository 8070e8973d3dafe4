/*
 * Tests Population ranking and breeding on populations with set fitness. sort orders and renames
 * players, evolve picks the child slot and two parents, and update records the first victory and
 * sorts again.
 */
package obneTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class PopulationTest
{
    private static Population ranked (double... fitness)
    {
        Population pop = new Population();
        pop.player = new ArrayList<>();
        for (int i = 0; i < fitness.length; i++)
        {
            Individual ind = new Individual();
            ind.setPos(1);
            ind.setId(i);
            ind.setFitness(fitness[i]);
            pop.player.add(ind);
        }
        pop.setqPlayers(4);
        return pop;
    }

    @Test
    public void sortPutsTheBestFirstAndRenamesByPosition ()
    {
        Population pop = ranked(0.2, 0.9, 0.5);
        pop.sort();
        for (int i = 0; i < 3; i++)
        {
            // Fitness values 0.2, 0.9 and 0.5 must come out as 0.9, 0.5 and 0.2, with ids and
            // pp1ind names following the new positions.
            assertEquals(new double[] {0.9, 0.5, 0.2}[i], pop.player.get(i).getFitness(), 0);
            assertEquals(i, pop.player.get(i).getId());
            assertEquals("pp1ind" + i, pop.player.get(i).getName());
        }
    }

    @Test
    public void evolveBreedsTheChildSlotsFromTwoParentsAmongTheFirst () throws Exception
    {
        Population pop = new Population(1, 11, false);
        for (int i = 0; i < 11; i++)
            pop.player.get(i).setFitness(i < pop.getCni() ? 1 : 1000);
        for (int c = 0; c < 8; c++)
        {
            pop.evolve(c);
            // The child slot cycles through 7 to 10; for example, c = 5 gives 11 - 4 + 1 = 8.
            assertEquals(11 - 4 + c % 4, pop.getCurrPlayer());
            assertNotEquals(pop.getiP1(), pop.getiP2());
            assertTrue(pop.getiP1() >= 0 && pop.getiP1() < pop.getCni());
            assertTrue(pop.getiP2() >= 0 && pop.getiP2() < pop.getCni());
        }
    }

    @Test
    public void updateKeepsTheFirstVictoryAndSortsAfterEveryFourthChild ()
    {
        Population pop = ranked(0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 1.1);
        pop.setCurrPlayer(8);
        pop.update(0);
        assertEquals(0, pop.getfVic());
        // Player 8's victory shows as fVic 2 once update(2) has run, and update(3) does not
        // replace it.
        pop.player.get(8).setReward(1);
        pop.update(1);
        pop.update(2);
        assertEquals(2, pop.getfVic());
        // No sort has happened after three updates; the fourth one moves the 1.1 player to the
        // front.
        assertEquals(0.1, pop.player.get(0).getFitness(), 0);
        pop.update(3);
        assertEquals(2, pop.getfVic());
        assertEquals(1.1, pop.player.get(0).getFitness(), 0);
    }
}
