package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds one population of individuals. The last four slots are replaced in turn by new children,
 * and the list is re-sorted after every four matches.
 */
public class Population {   
    /**
     * Identificador para a população p1 ou p2.
     */
    private int id;
    /**
     * Quantidade de indivíduos presente na população.
     */
    private int size; 
    /**
     * Quantidade de ciclos adotada para uma IA.
     */
    private int cni;
    /**
     * Nome de arquivo.
     */
    private String bpFileName;
    /**
     * Nome que será atribuído a criação do arquivo de First Victory.
     */
    private String fvFileName;
    /**
     * Lista de todos os indivíduos que compõe a população.
     * Os indivíduos são formados por id + 2 cromossomos (um para representar a base e o segundo para representar as unidades de combate)
     */
    public ArrayList<Individual> player = null;
    private int iP1; 
    private int iP2;    
    private int currPlayer;        
    private int qPlayers;  
    private int fVic;
    
    public Population(){
        
    }
    
    /**
     * Four new players are evaluated per round, and the first-victory log is named after the
     * population id.
     */
    public Population(int id, int size,boolean decode) throws FileNotFoundException{              
        setId(id);
        setSize(size);
        setiP1(0);
        setiP2(0);      
        setqPlayers(4);
        setfVic(0);     
        setCni(7);
        setFvFileName("fvLogPop" + this.id + ".csv");        
        player = new ArrayList<>();
        initialize(decode);       
    }
    
    /**
     * Método que chama os construtores de cada indivíduo.
     * @param decode Parâmetro que distingue se os indivíduos da população serão decodificados ou não.
     * @throws FileNotFoundException 
     */
    public void initialize(boolean decode) throws FileNotFoundException{       
        for (int i = 0; i < getSize(); i++) {        
           // Each individual gets id i and pos equal to the population id, so all of them share
           // one setup slot and one statistics file.
           player.add(new Individual(i,getId(),decode));                      
        }        
        resetCounters();
    }            
    
    /**
     * Método que será chamado para evolução da população (criação das novas gerações).
     * @param counterMatch O parâmetro é o valor do contador que a IA se utiliza para saber quantas sessions seu indivíduo já fez.
     * @throws CloneNotSupportedException Método clone presente no indivíduo, criado para não gerar aliasing ou referência compartilhada ao indivíduo.
     * @throws FileNotFoundException 
     */
    public void evolve(int counterMatch) throws CloneNotSupportedException, FileNotFoundException{
        // c cycles through 0 to 3, so the last four slots are overwritten in turn. With size 20
        // and counterMatch 6, c is 2 and slot 18 is used. size must be at least 4.
        int c = counterMatch % getqPlayers();
        currPlayer = (getSize() - getqPlayers()) + c;
        
        // Parent indices must be set before crossover reads them.
        roulette();


        if (c == 0) {
            player.get(currPlayer).crossover(player.get(0),player.get(iP1));
        } else {
            player.get(currPlayer).crossover(player.get(iP1), player.get(iP2));
        }
        
        player.get(currPlayer).mutation();
        // The repair runs after mutation, so the chromosome decoded for battle is the repaired
        // one.
        player.get(currPlayer).fixChromosome();     
    }
    
    public void update(int counterMatch){
        //Armazena o First Victory.
        if (getfVic() == 0 && player.get(getCurrPlayer()).getReward() != 0) {
            setfVic(counterMatch + 1);
        }        

        //A cada 4 players novos, realiza-se a ordenação da população para identificar qual os 4 melhores.
        if (counterMatch % getqPlayers() == (getqPlayers() - 1)) {
            sort();
        }
    }
    
    /**
     * Método que limpa toda a lista de indivíduos presentes dentro da população.
     */
    public void clear() { 
        player.clear();
        player = new ArrayList<>();
    }
    
    /**
     * Roleta usada para escolher os parceiros no cruzamento.
     */
    public void roulette(){      
        iP1 = 0;
        iP2 = 0;      
    }          
    
    public void findBest(Population p1,Population p2) throws CloneNotSupportedException{
        int i = 0, j = 0;
        // This empties the list first, so neither p1 nor p2 may be this population.
        clear();
        p1.sort();
        p2.sort();
        for (int c = 0; c < getSize(); c++) {
            // This merges two lists already sorted best first. Ties go to p1, and each of p1 and
            // p2 must hold at least getSize() individuals.
            if (p1.player.get(i).getFitness() >= p2.player.get(j).getFitness()) {               
                // Clones keep the new population from sharing individuals with p1 or p2.
                player.add((Individual) p1.player.get(i).clone());                 
                i++;
            } else {                
                player.add((Individual) p2.player.get(j).clone());                  
                j++;
            }
            // Every chosen individual moves to this population's slot.
            player.get(c).setPos(getId());
        }        
        sort();
    }
    
    /**
     * Método que de acordo com a aptidão ordena os indivíduos de uma população do melhor para o pior indivíduo.
     */
    public void sort() {                       
        Collections.sort(player);
        for (int i = 0; i < player.size(); i++) {
            // After sorting, id equals index, so the best individual becomes id 0 and its name is
            // rebuilt to match.
            player.get(i).setId(i);
            player.get(i).updateName();
        }
    }   
    
     /**
     * Cria o arquivo fvLog, onde objetivo é guardar os valores da primeira vitória para cada população.
     * Usado para ser um avaliador de qualidade do indivíduo perante outros indivíduos na partida.
     * @throws FileNotFoundException 
     */
    public void createFVLogFile() throws FileNotFoundException {

        // The path is relative to the working directory, not DataHandler's dir. Opening without
        // append empties any earlier log.
        PrintStream out = new PrintStream(new FileOutputStream(new File(getFvFileName()), false));
        out.printf(";;;First Victory Counter\n\n");
        out.close();
    }

    /**
     * Acrescenta ao arquivo fvLog o valor de First Victory da população.     
     * @throws FileNotFoundException 
     */
    public void updateFVLogFile() throws FileNotFoundException {
        // Opening in append mode adds one line per call after the header.
        PrintStream out = new PrintStream(new FileOutputStream(new File(getFvFileName()), true));                   
        out.printf(";;;%d\n",getfVic());
        out.close(); 
    }
    
    /**
     * Reseta do contador de FirstVictory da população.
     */
    public void resetCounters(){
        setfVic(0);
    }
    
    public int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public int getCni() {
        return cni;
    }

    public final void setCni(int cni) {
        this.cni = cni;
    }

    public String getBpFileName() {
        return bpFileName;
    }

    public void setBpFileName(String bpFileName) {
        this.bpFileName = bpFileName;
    }

    public String getFvFileName() {
        return fvFileName;
    }

    public final void setFvFileName(String fvFileName) {
        this.fvFileName = fvFileName;
    }

    public int getiP1() {
        return iP1;
    }

    public final void setiP1(int iP1) {
        this.iP1 = iP1;
    }

    public int getiP2() {
        return iP2;
    }

    public final void setiP2(int iP2) {
        this.iP2 = iP2;
    }

    public int getCurrPlayer() {
        return currPlayer;
    }

    public void setCurrPlayer(int currPlayer) {
        this.currPlayer = currPlayer;
    }

    public final int getqPlayers() {
        return qPlayers;
    }

    public final void setqPlayers(int qPlayers) {
        this.qPlayers = qPlayers;
    }

    public int getfVic() {
        return fVic;
    }

    public final void setfVic(int fVic) {
        this.fVic = fVic;
    }
    
    
}
