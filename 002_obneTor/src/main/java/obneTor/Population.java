/*
 * Keeps a list of Individuals and runs a steady-state genetic algorithm over it. The first cni
 * entries form the parent pool for fitness-proportional selection, and offspring overwrite the
 * last qPlayers slots in turn; with size 11, cni 7 and qPlayers 4 the two ranges do not overlap.
 * update records the first winning battle and resorts after each full round of offspring, and sort
 * renumbers ids by position. preProcessing evolves two separate subpopulations and merges them
 * through findBest.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

//methods calld by methods of the class EA

public class Population 
{
    public ArrayList<Individual> player = null;
    /**
     * currPlayer is the slot being played, iP1 and iP2 are the chosen parents, qPlayers is the
     * number of offspring slots, and fVic is the 1-based battle number of the first nonzero
     * reward, or 0 before one occurs.
     */
    private int id, size, cni, iP1, iP2, currPlayer, qPlayers, fVic;
    private String bpFileName, fvFileName;
    
    public Population () {}
    
    public Population (int id, int size, boolean decode) throws FileNotFoundException
    {
        setId (id);
        setSize (size);
        setiP1 (0);
        setiP2 (0);
        setqPlayers (4);
        setfVic (0);
        
        setCni (7);
        
        setFvFileName("fvLogPop"+this.id+".csv");
        
        player = new ArrayList<> ();
        
        // initialize is overridable, so a subclass's version runs here; player must already exist
        // when it does.
        initialize (decode);
    }
    
    
    //Create the first population, randomicaly
    public void initialize (boolean decode) throws FileNotFoundException
    {
        for (int i=0; i < getSize(); i++)
            player.add (new Individual (i, getId(), decode));
        
        resetCounters();
    }
    
    
    //Evolves two subpopulations and keeps the best individuals of both
    public void preProcessing () throws CloneNotSupportedException, FileNotFoundException, InterruptedException, IOException
    {
        Population p1 = new Population (1, getSize(), true);
        Population p2 = new Population (0, getSize(), true);
        
        MatchHandler.object().setAuto(true);
        MatchHandler.object().setGUI(false);
        MatchHandler.object().setSpeed(1000);
        
        // Player c of p1 and player c of p2 are both prepared before one game is run.
        for (int c=0; c < getCni(); c++)
        {
            System.out.printf("Pre processamento, Batalha %d\n", c+1);
            
            p1.player.get(c).prepareForBattle ();
            p2.player.get(c).prepareForBattle ();
            
            MatchHandler.object().callGame();
                           
        }
        
        p1.sort ();
        p2.sort ();
       
        for (int c=0; c < 32; c++)  
        {
            System.out.printf("Pre processamento, Batalha %d\n", c+1+getCni());
            p1.evolve(c);
            p2.evolve(c);
            
            p1.player.get(p1.getCurrPlayer()).prepareForBattle ();
            p2.player.get(p2.getCurrPlayer()).prepareForBattle ();
            
            MatchHandler.object().callGame();

            p1.update(c);
            p2.update(c);            
        }
        
        findBest (p1, p2);
        
        resetCounters ();
        for (Individual i : player)
            i.resetCounters();
    }
    
    
    
    public void evolve (int counterMatch) throws CloneNotSupportedException, FileNotFoundException
    {
        // Example with size 11 and qPlayers 4: counterMatch 5 gives c = 1 and currPlayer = 8, so
        // successive battles cycle through slots 7 to 10.
        int c = counterMatch%getqPlayers();
        
        currPlayer = getSize() - getqPlayers() + c;
               
        roulette ();
        
        // The first offspring of each round takes player 0 and iP1 as parents; the other offspring
        // use both roulette picks.
        if (c == 0)
            player.get(currPlayer).crossover (player.get(0), player.get(iP1));
            
        else
            player.get(currPlayer).crossover (player.get(iP1), player.get(iP2));
           
        player.get(currPlayer).mutation ();
        
        player.get(currPlayer).fixChromosome();
    }
    
    public void update (int counterMatch)
    {
        if (getfVic() == 0 && player.get(getCurrPlayer()).getReward() != 0)
            setfVic (counterMatch+1);
        
        // Sorts after counterMatch 3, 7, 11 and so on, once all qPlayers offspring of the round
        // have played.
        if (counterMatch%getqPlayers() == getqPlayers()-1)
            sort ();
    }
    
    public void clear ()
    {
        player.clear();
        player = new ArrayList<> ();
    }
    
    public void roulette ()
    {
        double total = 0;
        // Only the first cni individuals take part. At least two of them need positive fitness;
        // with fewer, rlt returns a single index and the loop for a distinct iP2 does not end.
        iP1 = iP2 = -1;
          
        for(int i=0; i < getCni(); i++)
            total+= player.get(i).getFitness();
       
        iP1 = rlt (total);
        
        while (iP1 == iP2 || iP2 == -1)
            iP2 = rlt (total);
          
    }
    
    /**
     * Walks the running fitness sum until it exceeds a random point in [0, total). With fitness 2,
     * 1, 1 and rand 2.5, the sums are 2 and then 3, so index 1 is returned; the final return
     * covers rounding.
     */
    public int rlt (double total)
    {
        double sum = 0; 
        double rand = Util.rmd.nextDouble()*total;
        
        for (int p=0; p < getCni(); p++) 
        {
            sum += player.get(p).getFitness ();
            if (sum > rand) 
                return p;  
                       
        }
        
        return getCni()-1;        
    }
    
    //To find the best, merge the two subpopulations
    public void findBest (Population p1, Population p2) throws CloneNotSupportedException
    {
        int i=0, j=0;
        
        clear ();
        
        // Order the populations
        p1.sort ();
        p2.sort ();
        
        // Merges the two sorted lists by taking the larger head fitness, with ties going to p1,
        // and cloning each pick. This keeps the top entries only if sort puts higher fitness
        // first. Each clone gets this population's id as its pos.
        for (int c=0; c < getSize(); c++)
        {
            if (p1.player.get(i).getFitness() >= p2.player.get(j).getFitness())
            {
                player.add((Individual) p1.player.get(i).clone());
                i++;
            }
            else
            {
                player.add((Individual) p2.player.get(j).clone());
                j++;
            }
            
            player.get(c).setPos (getId());
        }
        
        sort ();
    }
    
    
    //Order the pop
    public void sort ()
    {
        // Uses the Individuals' natural ordering, then sets each id to its new index and calls
        // updateName.
        Collections.sort (player);
        
        for (int i=0; i < player.size(); i++)
        {
            player.get(i).setId (i);
            player.get(i).updateName();
        }
        
    }
   

    public void createFVLogFile () throws FileNotFoundException
    {
        PrintStream out = new PrintStream (new FileOutputStream (new File (getFvFileName()), false));

        out.printf(";;;First Victory Counter\n\n");

        out.close ();
    }
   
    public void updateFVLogFile () throws FileNotFoundException
    {
        PrintStream out = new PrintStream (new FileOutputStream (new File (getFvFileName()), true));
        
        // createFVLogFile truncates the file and writes its title; this method appends one fVic
        // row per call.
        out.printf(";;;%d\n", getfVic());
        
        out.close ();
    }
   
    public void resetCounters ()
    {
        setfVic(0);
    }

    public int getId() { return id; }

    public final void setId(int id) { this.id = id; }

    public final int getSize() { return size; }

    public final void setSize(int size) { this.size = size; }

    public int getCni() {return cni; }

    public final void setCni(int cni) { this.cni = cni; }

    public String getBpFileName() { return bpFileName; }

    public void setBpFileName(String bpFileName) { this.bpFileName = bpFileName; }

    public String getFvFileName() { return fvFileName; }

    public final void setFvFileName(String fvFileName) { this.fvFileName = fvFileName; }

    public int getiP1() { return iP1; }

    public final void setiP1(int iP1) { this.iP1 = iP1; }

    public int getiP2() { return iP2; }

    public final void setiP2(int iP2) { this.iP2 = iP2; }

    public int getCurrPlayer() { return currPlayer; }

    public void setCurrPlayer(int currPlayer) { this.currPlayer = currPlayer; }

    public final int getqPlayers() { return qPlayers; }

    public final void setqPlayers(int qPlayers) { this.qPlayers = qPlayers; }

    public int getfVic() { return fVic; }

    public final void setfVic(int fVic) { this.fVic = fVic; }

}
