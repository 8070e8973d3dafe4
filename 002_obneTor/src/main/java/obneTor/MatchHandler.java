/*
 * Runs matches of the external game and keeps the semicolon-separated battle log. It is a lazily
 * created single instance, and creating it truncates battleLog.csv and writes a title and column
 * header. Later appends from updateBattleLogFile and jumpLineBattleLogFile therefore land under
 * that header. GUI, Auto and speed are only stored and returned here.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MatchHandler 
{
    private static MatchHandler obj = null;
    
    private boolean GUI, Auto;
    private int speed;

    private MatchHandler () throws FileNotFoundException
    {   
        setAuto(true);
        setGUI(false);
        setSpeed(1000);
        
       createBattleLogFile();
    }
    
  
    public static MatchHandler object () throws FileNotFoundException
    {
        if(obj==null)
            obj = new MatchHandler();

        return obj;
    }
    
    
    public void callGame () throws InterruptedException, IOException 
    {        
        // Starts battle-runner.exe in DataHandler.dir and blocks until it exits, ignoring the exit
        // code. dir is joined to the file name as is, so it must end with a path separator.
        Runtime.getRuntime().exec(new String[] {DataHandler.object().dir + "battle-runner.exe"}, null, new File (DataHandler.object().dir)).waitFor();
    }

   private void createBattleLogFile () throws FileNotFoundException
   {
       PrintStream out = new PrintStream (new FileOutputStream (new File ("battleLog.csv"), false));

       out.printf(";;; BATTLES REPORT\n\n");

       out.close ();

       jumpLineBattleLogFile(); // create space to write the battles data headers
   }

   public void updateBattleLogFile (Individual ind1, Individual ind2) throws FileNotFoundException
   {
      PrintStream out = new PrintStream (new FileOutputStream (new File ("battleLog.csv"), true));

      // One row per battle: the reward of ind1, the fitness of both individuals to five decimals,
      // an empty column, then the sizes of ind1's chromoOut and chromoIn.
      out.printf("%d;%.5f;%.5f;;%d;%d\n", ind1.getReward(), ind1.getFitness(), ind2.getFitness(), ind1.chromoOut.size(), ind1.chromoIn.size());

      out.close ();
   }

   public void jumpLineBattleLogFile () throws FileNotFoundException
   {
       PrintStream out = new PrintStream (new FileOutputStream (new File ("battleLog.csv"), true));

       out.printf("\n\n\n");
       out.printf("Reward Pop;Fitness pop;Fitness script;;#Out;#In\n");

       out.close ();
   }
   
   
    public boolean isGUI() {
        return GUI;
    }

    public final void setGUI(boolean GUI) {
        this.GUI = GUI;
    }

    public boolean isAuto() {
        return Auto;
    }

    public final void setAuto(boolean Auto) {
        this.Auto = Auto;
    }

    public int getSpeed() {
        return speed;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
