/*
 * A Population whose initialize builds Individual2 members. Because the Population constructor
 * calls initialize, the override takes effect during construction.
 */
package obneTor;

import java.io.FileNotFoundException;

public class Population2 extends Population
{
    
    Population2 (int id, int size, boolean decode) throws FileNotFoundException
    {
        super (id, size, decode);
    }
    
    
    //Create the first population, randomicaly
    @Override
    public void initialize (boolean decode) throws FileNotFoundException
    {
        for (int i=0; i < getSize(); i++)
            player.add (new Individual2 (i, getId(), decode));
        
        resetCounters();
    }
    
}
