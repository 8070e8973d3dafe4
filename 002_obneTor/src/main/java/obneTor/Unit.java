/*
 * A Pair of unit name and building name; the array form takes fields 0 and 1 and throws when fewer
 * are given.
 */
package obneTor;

public class Unit extends Pair<String, String>
{
    
    public Unit (String unit, String building)
    {
        super(unit, building);
    }
    
    public Unit (String [] val)
    {
        super(val[0], val[1]);
    }

    public String getBuilding ()
    {
        return super.getSecond();
    }
    
    public String getUnit ()
    {
        return super.getFirst();
    }
    
}
