package obneTor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class IndividualTest
{
    @Test
    public void fitnessRewardsAQuickWinAndALongLoss ()
    {
        Individual ind = new Individual();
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
}
