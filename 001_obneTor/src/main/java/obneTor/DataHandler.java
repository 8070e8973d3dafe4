/*
 * Loads the game's data files from the working directory into one shared instance, built on the
 * first call to object(). The building files are kept line by line as strings. Each unit line is
 * split on ':' into a Unit, and only the first line of the map and dir files is kept. A missing
 * file throws FileNotFoundException out of object() and leaves obj null, so a later call tries
 * again.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class DataHandler {
	public ArrayList<Unit> unitBase;
	public ArrayList<String> buildingBase;
	public ArrayList<String> buildingBaseMut = new ArrayList<String>();
	public String mapName, dir;
	/**
	 * Stays null until a constructor call has read every file without throwing.
	 */
	private static DataHandler obj = null;
	public static final int MAXFORCE 			= 6		/* maximum number of units of the same batallion */
	, MAXTYPE 		= 3		/* maximum number of different battalion */ 
	, MAXQTDE 		= 5		/* maximum number of batallion per vector of forces */
	, MINQTDE 		= 2		/* minimun number of batallion per vector of forces */
	, MAXCYCLES     = 150000
	, MAXGENES      = 8;

	public static final int	CREATE_BATTALION = 1
	, CREATE_BUILDING = 0;

	private DataHandler() throws FileNotFoundException {
		buildingBase = new ArrayList<String>();
		unitBase     = new ArrayList<Unit>();

		readBuildingMutDB();
		readBuildingDB();
		readUnitDB();
		readMapName();
		readDir();
	}

	/**
	 * Returns the same instance on every later call, so all callers share the lists read here.
	 */
	public static DataHandler object() throws FileNotFoundException {
		if(obj==null) {
			obj = new DataHandler();
		}
		return obj;
	}

	private void readBuildingMutDB() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("buildingsMut.bwdb"));
		while(sc.hasNextLine()) {
			buildingBaseMut.add(sc.nextLine());
		}
		sc.close();	
	}

	private void readBuildingDB() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("buildings.bwdb"));
		while(sc.hasNextLine()) {
			buildingBase.add(sc.nextLine());
		}
		sc.close();
	}
	
	private void readUnitDB() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("units.bwdb"));
		while(sc.hasNextLine()) {
			// The ':'-separated fields of each line are passed as an array to the Unit
			// constructor.
			unitBase.add(new Unit(sc.nextLine().split(":")));
		}
		sc.close();
	}
	
	private void readMapName() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("map.bwdb"));
		// An empty file makes nextLine throw NoSuchElementException rather than setting mapName.
		mapName = sc.nextLine();
		sc.close();
	}
	
	private void readDir() throws FileNotFoundException {
		Scanner sc = new Scanner(new File("dir.bwdb"));
		dir = sc.nextLine();
		sc.close();
	}
}
