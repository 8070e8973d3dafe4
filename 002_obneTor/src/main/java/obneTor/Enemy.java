/*
 * Represents the opposing scripted player: it holds the names listed in enemies.bwdb and draws
 * them at random without repetition, recording each draw in yetPlayed and taking it as its name.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class Enemy extends Individual
{
    private ArrayList<String> playersList = new ArrayList<> ();
    public ArrayList<String> yetPlayed = new ArrayList<> ();
    
    public Enemy (int pos) throws FileNotFoundException
    {
        setPos (pos);
        loadEnemies();
    }
    
    public void loadEnemies () throws FileNotFoundException
    {
        playersList = new ArrayList<> ();
        
        Scanner sc = new Scanner (new File ("enemies.bwdb"));
        
        while (sc.hasNextLine())
            playersList.add(sc.nextLine());
            
        sc.close ();
        
    }
    
    /**
     * Returns false when every listed name has been drawn, which includes an empty file. Lines
     * must be distinct; otherwise yetPlayed never reaches the list size and the loop keeps drawing
     * used names.
     */
    public boolean raffle ()
    {
        int index;
        
        if (playersList.size() == yetPlayed.size())
            return false;
        
        do
        {
            index = Util.rmd.nextInt(playersList.size());
        }while (yetPlayed.contains(playersList.get(index)));
            
        yetPlayed.add(playersList.get(index));
        setName(playersList.get(index));
        
        return true;
        
    }
    
    public void resetYetPlayed ()
    {
        yetPlayed = new ArrayList<> ();
    }
    
      /**
       * Needs at least one drawn name; it keeps only the latest one, so later draws skip just that
       * enemy.
       */
      public void won()
    {
        String s = yetPlayed.get(yetPlayed.size()-1);
        resetYetPlayed();
        yetPlayed.add(s);
    }
      
    @Override
    public void prepareForBattle () throws FileNotFoundException
    {
        resetCounters ();
        register ();
    }

    
    
    
}
