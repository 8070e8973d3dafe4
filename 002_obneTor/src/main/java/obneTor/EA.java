/*
 * Drives the evolutionary run: a population of 11 individuals plays matches against scripted
 * enemies through the external game and breeds replacements between matches. initialize calls
 * evolution ten times and, after each call, writes a battle-log separator and the first-victory
 * count. evolution first scores the first cni individuals, then runs up to 200 single battles, in
 * each of which one offspring is bred, played and logged. A reward of 1 moves on to an unplayed
 * enemy, any other reward restarts the enemy streak, and beating every enemy ends the call early.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class EA 
{
    private Population pop = null;
    private Enemy enemy = null;
    public int nenemies = 0;
    
    
    public void initialize () throws CloneNotSupportedException, FileNotFoundException, InterruptedException, IOException
    {  
        // Population id 1, size 11, with decode on; the id also names the first-victory log file
        // fvLogPop1.csv.
        pop = new Population (1, 11, true);
        pop.createFVLogFile();
        
        for (int i=0; i < 10; i ++)
        {
            evolution();
            MatchHandler.object().jumpLineBattleLogFile();
            pop.updateFVLogFile();
        }
        
    }
    
    public void evolution () throws CloneNotSupportedException, FileNotFoundException, InterruptedException, IOException
    {
        MatchHandler.object().setAuto(true);
        MatchHandler.object().setGUI(false);
        MatchHandler.object().setSpeed(1000); 
        
        // A new Enemy per call, so its list of played enemies starts empty each time.
        enemy = new Enemy (0);
        enemy.raffle();
        enemy.prepareForBattle();
        
        // Initial evaluation: players 0 to cni-1 each fight the same enemy, whose counters are
        // reset before every match.
        for (int counterMatch=0; counterMatch < pop.getCni(); counterMatch++)
        {
            System.out.printf ("Batalha %d\n", counterMatch+1);
            pop.player.get(counterMatch).prepareForBattle();

            enemy.resetCounters();

            MatchHandler.object().callGame();

           // Processing
           pop.player.get(counterMatch).recoverStatistics();
           enemy.recoverStatistics();

           pop.player.get(counterMatch).evaluate(enemy);
           enemy.evaluate(pop.player.get(counterMatch));


           System.out.println ("nKill "+pop.player.get(counterMatch).getnKill());
           System.out.println ("nRaz "+pop.player.get(counterMatch).getnRaz());
           System.out.println ("Score "+pop.player.get(counterMatch).getScore());
           System.out.println ("Time "+pop.player.get(counterMatch).getCycle());
           System.out.println ("enemy nKill "+enemy.getnKill());
           System.out.println ("enemy nRaz "+enemy.getnRaz());
           System.out.println ("enemy Score "+enemy.getScore());
           System.out.println ("enemy Time "+enemy.getCycle());

           MatchHandler.object().updateBattleLogFile(pop.player.get(counterMatch), enemy);

           // End of processing
        }
        
        pop.sort();
        
        pop.setCurrPlayer(0);

        // Only the reward of the individual sorted to index 0 survives this reset; every other
        // reward and sFitness becomes zero.
        int re = pop.player.get(pop.getCurrPlayer()).getReward();
        for (int i=0; i < pop.player.size(); i++)
        {
            pop.player.get(i).setReward(0);
            pop.player.get(i).setsFitness(0);
        }
        pop.player.get(pop.getCurrPlayer()).setReward(re);
            
        
        // Each pass breeds one offspring into currPlayer, plays it against the current enemy, and
        // lets update resort the population every fourth pass.
        for (int c=0; c < 200; c++)
        {   
            System.out.printf("Batalha %d\n", c+1+pop.getCni());
            // Evolution
            pop.evolve(c);
            
            pop.player.get(pop.getCurrPlayer()).prepareForBattle();
            enemy.prepareForBattle();
            
            MatchHandler.object().callGame();
            
            // Processing
            pop.player.get(pop.getCurrPlayer()).recoverStatistics();
            enemy.recoverStatistics();

            pop.player.get(pop.getCurrPlayer()).evaluate(enemy);
            enemy.evaluate(pop.player.get(pop.getCurrPlayer()));

            MatchHandler.object().updateBattleLogFile(pop.player.get(pop.getCurrPlayer()), enemy);
            // End of processing
            
            
            pop.update(c);
            System.out.printf("Inimigo %s\n", enemy.getName());
            System.out.printf("Score %d\n", pop.player.get(pop.getCurrPlayer()).getScore());
            // When raffle finds no enemy left, the current player is renamed all_winner_enemy plus
            // a counter, decoded, and the loop ends. Any reward other than 1 calls won, which
            // clears the played list except for the current enemy, so the streak must start over.
            if (pop.player.get(pop.getCurrPlayer()).getReward() == 1)
            {
                if (!enemy.raffle())
                {
                    pop.player.get(pop.getCurrPlayer()).setName("all_winner_enemy"+nenemies);
                    pop.player.get(pop.getCurrPlayer()).decode();
                    nenemies++;
                    break;
                }
            }
            else
                enemy.won();
            
                
            
        }
    }
    
    
    public static PrintStream log_error = null;
    /**
     * Any Throwable from the run is printed to standard error and, once log_error.txt is open, to
     * that file as well.
     */
    public static void main(String[] args) throws CloneNotSupportedException {
        try {
            log_error = new PrintStream(new File("log_error.txt"));
            EA e = new EA();
            e.initialize();
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (log_error != null) ex.printStackTrace(log_error);
        }
        if (log_error != null) log_error.close();
    }

     
}
