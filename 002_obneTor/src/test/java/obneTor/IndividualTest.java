/*
 * Tests Individual in detail: the fitness formula on fixed numbers, crossover sizes and copying,
 * the bounds mutation keeps and fix inserting missing factories. It also checks that decode turns
 * both chromosomes into a Lua script, and that register edits only its own slot before a match
 * whose statistics are read back. Small helpers build individuals with set statistics and genes of
 * either kind.
 */
package obneTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

public class IndividualTest
{
    static Individual scored (int score, int raz, int kill, int reward, int cycle)
    {
        Individual ind = new Individual();
        ind.setScore(score);
        ind.setnRaz(raz);
        ind.setnKill(kill);
        ind.setReward(reward);
        ind.setCycle(cycle);
        return ind;
    }

    static Gene unit (String unit, String building, int force, int size)
    {
        Gene g = new Gene();
        g.setType(DataHandler.CREATE_BATTALION);
        g.setUnit(unit);
        g.setBuilding(building);
        g.setForceCode(force);
        g.setSizeUnit(size);
        return g;
    }

    static Gene building (String building)
    {
        Gene g = new Gene();
        g.setType(DataHandler.CREATE_BUILDING);
        g.setBuilding(building);
        return g;
    }

    /**
     * Returns n battalions named prefix plus index, all from unit-camp with size 2 and force codes
     * cycling 0 to 5; the prefix shows which parent a gene came from.
     */
    static ArrayList<Gene> units (String prefix, int n)
    {
        ArrayList<Gene> genes = new ArrayList<>();
        for (int i = 0; i < n; i++)
            genes.add(unit(prefix + i, "unit-camp", i % 6, 2));
        return genes;
    }

    @Test
    public void fitnessFollowsTheWorkedExample ()
    {
        Individual enemy = scored(40, 2, 1, 0, 30000);
        Individual ind = scored(60, 2, 3, 1, 150000);
        ind.generateFitness(enemy);
        // The 0.252 that the loss below keeps is the share from score, razes and kills; a win at
        // 150000 cycles adds 0.3 to it.
        assertEquals(0.552, ind.getFitness(), 1e-9);

        ind.setCycle(30000);
        ind.generateFitness(enemy);
        // A win at 30000 cycles adds 0.54 instead, so a shorter win scores higher.
        assertEquals(0.792, ind.getFitness(), 1e-9);

        // A loss keeps 0.252 and adds 0.3 * 30000 / 150000 for the time it lasted.
        ind.setReward(0);
        ind.generateFitness(enemy);
        assertEquals(0.312, ind.getFitness(), 1e-9);

        // Where neither side scored, razed or killed, each figure is shared evenly.
        ind = scored(0, 0, 0, 0, 30000);
        ind.generateFitness(scored(0, 0, 0, 1, 30000));
        // The three figures at 0.5 each give 0.4 * 0.5 = 0.2, and the 30000-cycle loss adds 0.3 *
        // 0.2 = 0.06, for 0.26.
        assertEquals(0.4 * 0.5 + 0.3 * 0.2, ind.getFitness(), 1e-9);
    }

    @Test
    public void crossoverGivesASizeBetweenTheParentsAndCopiesTheGenes () throws Exception
    {
        Individual small = new Individual(), big = new Individual(), child = new Individual();
        small.chromoIn = units("s", 3);
        small.chromoOut = units("s", 9);
        big.chromoIn = units("b", 8);
        big.chromoOut = units("b", 4);
        // The child starts with 20 genes in each list, more than either parent, so the checks show
        // that crossover replaces them.
        child.chromoIn = units("c", 20);
        child.chromoOut = units("c", 20);

        for (int t = 0; t < 50; t++)
        {
            child.crossover(small, big);
            assertTrue(child.chromoIn.size() >= 3 && child.chromoIn.size() <= 8);
            assertTrue(child.chromoOut.size() >= 4 && child.chromoOut.size() <= 9);
            for (Gene g : child.chromoIn)
            {
                // Genes come only from the parents, never from the child's old c genes, and each
                // one is a new object.
                assertTrue(g.getUnit(), g.getUnit().startsWith("s") || g.getUnit().startsWith("b"));
                for (Gene p : small.chromoIn)
                    assertNotSame(p, g);
                for (Gene p : big.chromoIn)
                    assertNotSame(p, g);
            }
        }
    }

    @Test
    public void mutationKeepsTheChromosomeBetween7And120Genes () throws Exception
    {
        Individual ind = new Individual();
        for (int t = 0; t < 300; t++)
        {
            // Fresh lists start at the two bounds each round, so any shrink below 7 or growth past
            // 120 would show.
            ArrayList<Gene> small = units("u", 7), big = units("u", 120);
            ind.performMutation(small, t % 2 == 0);
            ind.performMutation(big, t % 2 == 0);
            assertTrue(small.size() >= 7);
            assertTrue(big.size() <= 120);
        }
    }

    @Test
    public void fixPutsAMissingFactoryBeforeItsUnit ()
    {
        Individual ind = new Individual();
        Gene tank = unit("unit-tank", "unit-vfac", 0, 2);
        // The camp comes before the assault, but no unit-vfac comes before the tank, so fix(0, 4)
        // must insert exactly one gene.
        ind.chromoOut = new ArrayList<>(Arrays.asList(building("unit-camp"), building("unit-powerplant"),
                unit("unit-assault", "unit-camp", 0, 2), tank));
        ind.fix(0, 4);
        assertEquals(5, ind.chromoOut.size());
        int factory = -1;
        for (int i = 0; i < ind.chromoOut.size(); i++)
            if (ind.chromoOut.get(i).getType() == 0 && ind.chromoOut.get(i).getBuilding().equals("unit-vfac"))
                factory = i;
        assertTrue(factory >= 0 && factory < ind.chromoOut.indexOf(tank));

        // A factory before the range does not count for it.
        ind.chromoOut = new ArrayList<>(Arrays.asList(building("unit-vfac"), tank));
        // The range starts at index 1, so the vfac at index 0 is ignored; a new one goes in at
        // index 1 and the tank moves to 2.
        ind.fix(1, 2);
        assertEquals(3, ind.chromoOut.size());
        assertEquals("unit-vfac", ind.chromoOut.get(1).getBuilding());
        assertEquals(0, ind.chromoOut.get(1).getType());
        assertEquals(tank, ind.chromoOut.get(2));
    }

    @Test
    public void decodeWritesTheForcesNeedsAndAttacks () throws Exception
    {
        Individual ind = new Individual();
        ind.setName("decodetest");
        ind.chromoIn = new ArrayList<>(Arrays.asList(unit("unit-assault", "unit-camp", 1, 3),
                unit("unit-grenadier", "unit-camp", 1, 4), unit("unit-engineer", "unit-camp", -1, 2),
                unit("unit-tank", "unit-vfac", 2, 5)));
        ind.chromoOut = new ArrayList<>(Arrays.asList(unit("unit-assault", "unit-camp", 0, 2),
                building("unit-vfac"), unit("unit-tank", "unit-vfac", 3, 5)));
        ind.decode();

        String script = new String(Files.readAllBytes(Paths.get(DataHandler.object().dir + "scripts\\ais\\decodetest.lua")));
        // Steps before the first local ai_funcs must come from chromoIn, and those after it from
        // chromoOut.
        int main = script.indexOf("local ai_funcs");
        // Each battalion becomes an AiForce, and a run of battalions with one force is followed by
        // a single AiWaitForce and AiAttackWithForce. Force -1 becomes an AiNeed for the unit.
        assertEquals(Arrays.asList(
                "function() return AiForce(1,{\"unit-assault\",3}) end,",
                "function() return AiForce(1,{\"unit-grenadier\",4}) end,",
                "function() return AiWaitForce(1) end,",
                "function() return AiAttackWithForce(1) end,",
                "function() return AiNeed(\"unit-engineer\") end,",
                "function() return AiForce(2,{\"unit-tank\",5}) end,",
                "function() return AiWaitForce(2) end,",
                "function() return AiAttackWithForce(2) end,"), steps(script.substring(0, main)));
        // This part opens with needs for vault, magmapump and camp, which no gene holds, and a
        // building gene becomes an AiNeed. Its attack steps end with end followed by a space and a
        // comma.
        assertEquals(Arrays.asList(
                "function() return AiNeed(\"unit-vault\") end,",
                "function() return AiNeed(\"unit-magmapump\") end,",
                "function() return AiNeed(\"unit-camp\") end,",
                "function() return AiForce(0,{\"unit-assault\",2}) end,",
                "function() return AiWaitForce(0) end,",
                "function() return AiAttackWithForce(0) end ,",
                "function() return AiNeed(\"unit-vfac\") end,",
                "function() return AiForce(3,{\"unit-tank\",5}) end,",
                "function() return AiWaitForce(3) end,",
                "function() return AiAttackWithForce(3) end ,"), steps(script.substring(main)));
        // The script ends by registering the individual under its name, with the function names
        // built from that name.
        assertTrue(script.endsWith("RegisterAi(\"decodetest\",\"decodetest\",Aidecodetest,InitAiScripts_decodetest)\n"));
    }

    private static List<String> steps (String script)
    {
        List<String> steps = new ArrayList<>();
        for (String line : script.split("\n"))
            if (line.matches("function\\(\\) return Ai(Force|Need|WaitForce|AttackWithForce)\\(.*"))
                steps.add(line);
        return steps;
    }

    @Test
    public void registerNamesOnlyItsSlotAndTheMatchIsReadBackInOrder () throws Exception
    {
        String setup = DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms";
        Enemy enemy = new Enemy(0);
        enemy.setName("scout");
        // The enemy is prepared first and before is read after that, so only the individual's edit
        // shows in the comparison.
        enemy.prepareForBattle();
        List<String> before = Files.readAllLines(Paths.get(setup));

        Individual ind = new Individual(3, 1, false);
        ind.prepareForBattle();

        List<String> after = Files.readAllLines(Paths.get(setup));
        int marker = before.lastIndexOf("--*");
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++)
            assertEquals(i == marker + 1 ? "Players[1].AiName = \"ai-pp1ind3\"" : before.get(i), after.get(i));

        MatchHandler.object().callGame();
        ind.recoverStatistics();
        enemy.recoverStatistics();
        for (Individual side : new Individual[] {enemy, ind})
        {
            // Each side's indPos file holds seven integers in the order build, kill, raz, unit,
            // score, reward, cycle, and recoverStatistics must load each into the matching field.
            int[] file = new int[7];
            Scanner sc = new Scanner(new File(DataHandler.object().dir + "indPos" + side.getPos() + ".bwdb"));
            for (int i = 0; i < 7; i++)
                file[i] = sc.nextInt();
            sc.close();
            assertArrayEquals(file, new int[] {side.getnBuild(), side.getnKill(), side.getnRaz(), side.getnUnit(),
                    side.getScore(), side.getReward(), side.getCycle()});
        }

        // A slot with no marker in the setup fails and leaves the setup as it was.
        Individual noSlot = new Individual(3, 5, false);
        try
        {
            noSlot.register();
            fail();
        }
        catch (IndexOutOfBoundsException expected)
        {
        }
        assertEquals(after, Files.readAllLines(Paths.get(setup)));
    }
}
