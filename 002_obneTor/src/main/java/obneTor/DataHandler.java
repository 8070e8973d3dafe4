/*
 * Loads the game data tables once and shares them through a lazily created single instance. The
 * private constructor reads five text files from the working directory in a fixed sequence:
 * building lines for mutation, building lines, unit lines split on colons into unit and building
 * names, then the first line of the map file and of the directory file. Gene.raffle samples these
 * lists, and MatchHandler builds the game launcher path from dir.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class DataHandler 
{

    public ArrayList<Unit> unitBase;
    /**
     * buildingBase gets its list in the constructor; only buildingBaseMut is created here.
     */
    public ArrayList<String> buildingBase, buildingBaseMut = new ArrayList<>();
    public String mapName, dir;
    private static DataHandler obj = null;
    
    //Constants
    public static final int MAXFORCE = 6, MAXTYPE = 3, MAXQTDE = 5, MINQTDE = 2, MAXCYCLES = 150000, MAXGENES = 8;
    public static final int CREATE_BATTALION = 1, CREATE_BUILDING = 0;
    
    
    public static final int MUT_REMOVE = 0, MUT_CHANGE = 1, MUT_SWAP = 2, MUT_ADD = 3;
    
    private DataHandler () throws FileNotFoundException
    {
        
        buildingBase = new ArrayList<>();
        unitBase = new ArrayList<>();
        
        readBuildingMutDB();
        readBuildingDB();
        readUnitDB();    
        readMapName();
        readDir();
               
    }
     
    /**
     * If any file is missing, the constructor throws and obj stays null, so the next call tries
     * every read again.
     */
    public static DataHandler object () throws FileNotFoundException
    {
        if(obj==null)
            obj = new DataHandler();
        return obj;
    }
        
    
    private void readBuildingMutDB () throws FileNotFoundException
    {
        Scanner sc = new Scanner (new File ("buildingsMut.bwdb"));
        while (sc.hasNextLine())
            buildingBaseMut.add(sc.nextLine());     
        sc.close ();
    }
    
    private void readBuildingDB () throws FileNotFoundException
    {
        Scanner sc = new Scanner (new File ("buildings.bwdb"));
        while (sc.hasNextLine())
            buildingBase.add(sc.nextLine());
        sc.close ();        
    }
    
    private void readUnitDB () throws FileNotFoundException
    {
        Scanner sc = new Scanner (new File ("units.bwdb"));
        while (sc.hasNextLine())
            unitBase.add(new Unit(sc.nextLine().split(":")));      
        sc.close ();
    }
    
    private void readMapName () throws FileNotFoundException
    {
        Scanner sc = new Scanner (new File ("map.bwdb"));
        // An empty map.bwdb makes nextLine throw NoSuchElementException; the same holds for
        // dir.bwdb below.
        mapName = sc.nextLine();
        sc.close ();
    }
    
    private void readDir () throws FileNotFoundException
    {
        Scanner sc = new Scanner (new File ("dir.bwdb"));
        dir = sc.nextLine();
        sc.close ();
    }
    
}
