package obneTor;

import java.util.Random;

//this class has not to refer to the rest of the code

public class Util 
{
    /**
     * One unseeded Random is shared by the whole program, so results differ between runs.
     */
    public static final Random rmd = new Random ();
    
    private Util (){}
    
}
