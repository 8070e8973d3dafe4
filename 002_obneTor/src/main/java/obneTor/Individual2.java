/*
 * An Individual whose mutation, with probability 20 in 100, calls performMutation on chromoOut
 * with false and on chromoIn with true.
 */
package obneTor;

import java.io.FileNotFoundException;

public class Individual2 extends Individual
{
    
    public Individual2 (int id, int pos, boolean decode) throws FileNotFoundException 
    {
        super (id, pos, decode);
    }
    @Override
    public void mutation () throws FileNotFoundException
    {
        if (Util.rmd.nextInt(100)<20)           //Mutation rate 20%
        {
            performMutation(chromoOut, false);
            performMutation(chromoIn, true);
        }
    }

}
