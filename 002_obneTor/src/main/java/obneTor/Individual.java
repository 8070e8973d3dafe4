/*
 * Represents one candidate AI in an evolutionary search. Two gene lists, chromoOut mixing building
 * and battalion genes and chromoIn holding battalion genes, are filled at random, recombined from
 * two parents by crossover, altered by mutation and repaired by fixChromosome. decode turns the
 * lists into a Lua AI script named after the individual, and register points this individual's
 * player slot in the map's setup.sms at that script. After a match, recoverStatistics loads the
 * figures written for slot pos, evaluate scores them against an enemy through generateFitness, and
 * compareTo sorts the best fitness first. The name must be set by updateName before decode or
 * register, which prepareForBattle does in that order.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public class Individual implements Comparable<Individual>, Cloneable{
    /**
     * Written only by generateFitness, setFitness and resetCounters; compareTo orders individuals
     * by it.
     */
    private double fitness;
    private double sFitness;
    /**
     * nBuild, nKill, nRaz, nUnit, score, reward and cycle are filled from the statistics file by
     * recoverStatistics; generateFitness reads score, nRaz, nKill, reward and cycle.
     */
    private int nBuild;
    private int nKill;
    private int nRaz;
    private int nUnit;
    private int score;
    private int cycle;
    /**
     * decode zeroes these four and sets one to 1 when a gene names that building; camp, vFac and
     * aFac decide whether a factory is requested before a battalion.
     */
    private int vFac;
    private int camp;
    private int aFac;
    private int hosp;
    /**
     * id and pos form the name "pp<pos>ind<id>"; pos also picks the setup.sms player slot and the
     * indPos<pos>.bwdb statistics file.
     */
    private int id;
    private int pos;
    private int reward;
    private String name;
    /**
     * Incremented by evaluate: nMatches on every call, nVic only when reward is 1.
     */
    private int nMatches;
    private int nVic;
    /**
     * Public so crossover can read the parents' lists; clone gives each copy its own lists of
     * cloned genes.
     */
    public ArrayList<Gene> chromoOut;
    public ArrayList<Gene> chromoIn;
    /**
     * Target lengths used only by initialize; crossover, mutation and the repairs change the list
     * sizes without updating them.
     */
    private int sizeOut;
    private int sizeIn;

    /**
     * Leaves both gene lists null and the counters at Java defaults, so the lists must be assigned
     * before any method that reads them.
     */
    public Individual() {
    }

    /**
     * Sets id and pos, zeroes the counters, then draws random chromosomes; with decode true the
     * Lua script is also written at once.
     */
    public Individual(int id, int pos, boolean decode) throws FileNotFoundException {

        this.setId(id);
        this.setPos(pos);
        this.resetCounters();
        chromoOut = new ArrayList<>();
        chromoIn  = new ArrayList<>();
        this.initializeChromoRandomSize(decode);
    }

    /**
     * super.clone copies the counters and the name reference; the lists are then rebuilt from
     * Gene.clone copies, so adding, removing or replacing genes in the clone's lists leaves this
     * individual's lists untouched.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Individual c = (Individual) super.clone();
        
        c.chromoIn = new ArrayList<>();
        c.chromoOut = new ArrayList<>();
                
        for (Gene g : this.chromoIn) {
            c.chromoIn.add((Gene) g.clone());
        }
        for (Gene g : this.chromoOut) {
            c.chromoOut.add((Gene) g.clone());
        }
        return c;
    }
    
    /**
     * Appends genes and addresses them by genecounter, so both lists must be empty when called, as
     * they are from the constructor; otherwise get(genecounter) would set fields on older genes.
     */
    public void initialize() throws FileNotFoundException {
        //Gera o genoma aleatoriamente e adiciona ao cromossomo
        //inicialização do chromo out
        int genecounter = 0;
        int tipo;
        int j;
        int forca;
        int qtdtipo;
        while (genecounter < this.sizeOut) {
            // Fair coin between a single building gene and a block of battalion genes; only
            // DataHandler.CREATE_BUILDING is compared, and any other draw is treated as a
            // battalion.
            tipo = (Util.rmd.nextInt(2));  //tipo 0 = construcao, tipo 1 = unidade
            if (tipo == DataHandler.CREATE_BUILDING) {                              
                this.chromoOut.add(new Gene());
                this.chromoOut.get(genecounter).setType(tipo);
                // Building chosen uniformly from buildingBase; force code -1 places it outside any
                // battalion block.
                this.chromoOut.get(genecounter).setBuilding(DataHandler.object().buildingBase.get(Util.rmd.nextInt(DataHandler.object().buildingBase.size())));
                this.chromoOut.get(genecounter).setForceCode(-1);
                genecounter++;
            } else {
                // A block holds 1 to 3 genes sharing one force code from 0 to MAXFORCE-1, so
                // decode later groups them into one force. The loop also stops at sizeOut, so a
                // block can be cut short: with sizeOut 20, genecounter 19 and qtdtipo 3 only one
                // gene is added.
                qtdtipo = (Util.rmd.nextInt(3) + 1);
                forca = (Util.rmd.nextInt(DataHandler.MAXFORCE));
                for (int i = 0; i < qtdtipo && genecounter < this.sizeOut; i++, genecounter++) {                    
                    this.chromoOut.add(new Gene());
                    this.chromoOut.get(genecounter).setType(tipo);
                    // One unitBase entry supplies both the unit and the building that produces it,
                    // keeping the pair consistent.
                    j = (Util.rmd.nextInt(DataHandler.object().unitBase.size()));
                    this.chromoOut.get(genecounter).setUnit(DataHandler.object().unitBase.get(j).getUnit());
                    this.chromoOut.get(genecounter).setBuilding(DataHandler.object().unitBase.get(j).getBuilding());
                    this.chromoOut.get(genecounter).setForceCode(forca);
                    // Battalion size 2 to 5.
                    this.chromoOut.get(genecounter).setSizeUnit((Util.rmd.nextInt(4) + 2));
                }
            }
        }
        
        genecounter = 0;
        //inicializacao do chromo in
        while (genecounter < this.sizeIn) {
            // Every chromoIn gene is a battalion; blocks follow the same 1 to 3 size and shared
            // force rule as chromoOut, cut off at sizeIn.
            tipo = DataHandler.CREATE_BATTALION;  //construcao = 0, unidade = 1
            qtdtipo = (Util.rmd.nextInt(3) + 1);
            forca = (Util.rmd.nextInt(DataHandler.MAXFORCE));
            for (int i = 0; i < qtdtipo && genecounter < this.sizeIn; i++, genecounter++) {
                this.chromoIn.add(new Gene());
                this.chromoIn.get(genecounter).setType(tipo);
                j = (Util.rmd.nextInt(DataHandler.object().unitBase.size()));
                this.chromoIn.get(genecounter).setUnit(DataHandler.object().unitBase.get(j).getUnit());
                this.chromoIn.get(genecounter).setBuilding(DataHandler.object().unitBase.get(j).getBuilding());
                this.chromoIn.get(genecounter).setForceCode(forca);
                this.chromoIn.get(genecounter).setSizeUnit((Util.rmd.nextInt(4) + 2));
            }
        }
    }
    
    public final void initializeChromoRandomSize(boolean decode) throws FileNotFoundException {
        this.sizeOut = Util.rmd.nextInt(61) + 20; //de 20 genes até 80 genes
        this.sizeIn = Util.rmd.nextInt(16) + 5; //de 5 genes até 20 genes
        // initialize runs before updateName, and updateName before decode, because decode names
        // the script file and its Lua functions after the name.
        this.initialize();
        updateName();
                    
        if(decode)
            decode();
    }

    /**
     * Expects recoverStatistics to have loaded this match's figures for both sides; fitness is
     * overwritten by each call, not accumulated, while nMatches and nVic keep counting until
     * resetCounters.
     */
    public void evaluate(Individual enemy) throws FileNotFoundException {
        this.nMatches++;
        this.generateFitness(enemy);
        //se ganhou incrementa nVic
        if (this.getReward() == 1) {
            this.nVic++;
        }
    }

    /**
     * Reads seven whitespace-separated integers in this fixed order from indPos<pos>.bwdb under
     * DataHandler's dir; a missing file throws FileNotFoundException, and a short or non-numeric
     * file makes nextInt throw. try-with-resources closes the scanner either way.
     */
    public void recoverStatistics() throws FileNotFoundException {
        String file = "indPos" + this.getPos() + ".bwdb";
        try (Scanner sc = new Scanner(new File(DataHandler.object().dir + file))) {
            this.setnBuild(sc.nextInt());
            this.setnKill(sc.nextInt());
            this.setnRaz(sc.nextInt());
            this.setnUnit(sc.nextInt());
            this.setScore(sc.nextInt());
            this.setReward(sc.nextInt());
            this.setCycle(sc.nextInt()); //diminui do fitness para caso vitoria
        }
    }

    /**
     * Changing id or pos has no effect on file names or Lua identifiers until this runs again.
     */
    public void updateName() {
        this.name = "pp" + this.getPos() + "ind" + this.getId();
    }

    //Aplica função de fitness no indivíduo
    public void generateFitness(Individual enemy) {
        double f;

        // Worked example: score 60 vs 40 gives share 0.6, nRaz 0 vs 0 gives 0.5 and kills 3 vs 1
        // give 0.75; 0.3*0.6 + 0.3*0.5 + 0.4*0.75 = 0.63, times 0.4 is 0.252, and reward 1 adds
        // 0.3 for 0.552 before the cycle term.
        f = 0.4 * ((0.3 * share(this.getScore(), enemy.getScore()))
                + (0.3 * share(this.getnRaz(), enemy.getnRaz()))
                + (0.4 * share(this.getnKill(), enemy.getnKill()))) + (0.3 * this.getReward());
        // A win scores higher the fewer cycles it took, a loss the longer it lasted. Continuing
        // the example, a win at half of MAXCYCLES adds 0.3*0.5 = 0.15 for 0.702; with reward 0 or
        // 1 and cycle between 0 and MAXCYCLES the total stays between 0 and 1.
        if (this.getReward() == 1) {
            f += 0.3 * (1 - (this.getCycle() / (double) DataHandler.MAXCYCLES));            
        } else {
            f += 0.3 * (this.getCycle()/ (double) DataHandler.MAXCYCLES);  
        }

        this.fitness = f;
    }

    // One side's share of a figure. Where both sides have 0 of it, each takes an even 0.5.
    private static double share(int own, int other) {
        // The cast makes the division floating point, e.g. share(3, 1) = 0.75; the zero-sum case
        // avoids dividing by 0.
        return own + other == 0 ? 0.5 : (double) own / (own + other);
    }

    /**
     * Order matters: the name is refreshed first because decode writes the script under it and
     * register writes it into setup.sms. Counters, including nMatches and nVic, are cleared only
     * when the last recorded reward is 0; otherwise they are kept.
     */
    public void prepareForBattle() throws FileNotFoundException {
        this.updateName();
        this.decode();
        this.register();
        if (this.getReward() == 0) {
            this.resetCounters();
        }
    }

    /**
     * Empties both lists in place; a clone holds its own lists and is not affected.
     */
    public void clear() {
        this.chromoIn.clear();
        this.chromoOut.clear();
    }

    /**
     * Clears fitness, match figures and match counts but leaves id, pos, name, the chromosomes and
     * the building flags. Called from the constructor.
     */
    public final void resetCounters() {        
        this.setCycle(0);
        this.setFitness(0.0);
        this.setsFitness(0.0);
        this.setScore(0);
        this.setReward(0);
        this.setnBuild(0);
        this.setnKill(0);
        this.setnRaz(0);
        this.setnUnit(0);
        this.setnMatches(0);
        this.setnVic(0);
    }

    //cruza o cromo desse indivíduo com o dos outros dois
    public void crossover(Individual ind1, Individual ind2) throws CloneNotSupportedException {
        
        //cruzamento do chromo in
        if (ind1.chromoIn.size() >= ind2.chromoIn.size())
            this.cross(chromoIn, ind1.chromoIn, ind2.chromoIn);
        else
            this.cross(chromoIn, ind2.chromoIn, ind1.chromoIn);
       
        //cruzamento do chromo out
        if (ind1.chromoOut.size() >= ind2.chromoOut.size())
            this.cross(chromoOut, ind1.chromoOut, ind2.chromoOut);
        else
            this.cross(chromoOut, ind2.chromoOut, ind1.chromoOut);
    }
    
    //recebe o cromo filho, o primeiro pai e o segundo pai
    public void cross(ArrayList<Gene> child, ArrayList<Gene> bigger, ArrayList<Gene> other) throws CloneNotSupportedException{
        
        // crossover calls this once per chromosome, passing the longer parent as bigger (ind1 on a
        // tie) and this individual's own list as child, which is cleared first, so the child must
        // not be the same list as a parent. At each index of bigger a coin picks that parent's
        // gene or the other's; where other is too short, losing the coin adds nothing. With bigger
        // 10 and other 6, indexes 0 to 5 always yield a gene and 6 to 9 each half the time, so the
        // child has 6 to 10.
        child.clear();        
        
        for (int i = 0; i < bigger.size(); i++) {
            if(Util.rmd.nextInt(2) == 1){
                child.add((Gene) bigger.get(i).clone());
                
            }else{
                //se o indice não esta fora dos limites do menor cromossomo
                if(i < other.size())
                    child.add((Gene) other.get(i).clone());
                
            }
        }    
    }

    /**
     * Half the time both chromosomes are mutated, each by its own independent draws; otherwise
     * nothing changes. The loop flag, false for chromoOut and true for chromoIn, is passed on to
     * Gene.raffle when new genes are drawn.
     */
    public void mutation() throws FileNotFoundException {
        if (Util.rmd.nextInt(100) < 50) {            
            //formas de mutação: remoção, modificação, troca de posição e adição de genes, ou uma combinação disso
            performMutation(chromoOut, false);
            performMutation(chromoIn, true);
        }
    }
    
    /**
     * Draws 1 to 4 distinct mutation kinds and 1 to 8 genes to affect, splits the genes so each
     * kind gets at least one, adjusts kinds against the 7-gene floor and 120-gene ceiling, then
     * runs them in draw order.
     */
    protected void performMutation(ArrayList<Gene> chromo, boolean loop) throws FileNotFoundException{
                        
        int qtdGenes = 0, qtdMut = (Util.rmd.nextInt(4) + 1), rand;
        ArrayList<Integer> mut = new ArrayList<>();
        ArrayList<Integer> qtdPerMut = new ArrayList<>();
        for (int i = 0; i < qtdMut; i++) {            
            rand = Util.rmd.nextInt(4);
            // Redraws until the code is new, so mut holds qtdMut distinct codes from 0 to 3.
            while(mut.contains(rand)){
                rand = Util.rmd.nextInt(4);
            }
            mut.add(rand);
        }
        
        do{//sorteia até ter ao menos um gene por mutação
            // With qtdMut 3, for example, a draw of 2 is rejected and drawn again.
            qtdGenes = (Util.rmd.nextInt(8) + 1); //qtdade de genes a serem mutados
        }while(qtdGenes < qtdMut);
        //organizando a quantidade de genes com base na quantidade de mutacoes
        switch (qtdMut) {
            case 1:
                qtdPerMut.add(qtdGenes);
                break;
            case 2:
                // Two kinds: the first gets 1 to qtdGenes-1 and the second the rest, e.g. qtdGenes
                // 5 splits as anything from 1+4 to 4+1.
                qtdPerMut.add(Util.rmd.nextInt(qtdGenes - 1) + 1);
                qtdPerMut.add((qtdGenes - qtdPerMut.get(0)));
                break;
            case 3:
                // Three kinds: the first takes 1 to qtdGenes-2, leaving at least 2, and the
                // remainder is split so the last two get at least one each. With qtdGenes 6 and a
                // first share of 2, the second gets 1 to 3 and the third the rest.
                qtdPerMut.add((Util.rmd.nextInt(qtdGenes - 2) + 1));
                if ((qtdGenes - qtdPerMut.get(0)) == 2) {
                    qtdPerMut.add(1);
                    qtdPerMut.add(1);
                } else {
                    qtdPerMut.add((Util.rmd.nextInt(qtdGenes - qtdPerMut.get(0) - 1) + 1));
                    qtdPerMut.add((qtdGenes - (qtdPerMut.get(0) + qtdPerMut.get(1))));
                }
                break;
            case 4:
                // Four kinds: each starts with one gene and the leftover is handed out one at a
                // time to random kinds; qtdGenes 7 leaves 3 to spread.
                for (int i = 0; i < 4; i++) {
                    qtdPerMut.add(1);
                }
                qtdGenes -= 4;

                while (qtdGenes != 0) {
                    rand = Util.rmd.nextInt(4);
                    qtdPerMut.set(rand, qtdPerMut.get(rand) + 1);
                    qtdGenes--;
                }
                break;
        }
        
        
        // Each check uses the chromosome size before any mutation runs, not the size left by
        // earlier kinds in this call.
        for (int i = 0; i < qtdMut; i++) {
            // se o chromo tiver tamanho muito pequeno, nao pode remover
            if (chromo.size() < 7) {
                // Below 7 genes every kind becomes an addition, so a short chromosome can only
                // grow.
                mut.set(i, DataHandler.MUT_ADD);//faz adição
            } else {
                // se a remocao estiver sendo selecionada e a quantidade de genes removidos deixar o cromossomo de tamanho inferior a 7, faz troca
                if (mut.get(i) == DataHandler.MUT_REMOVE && ((chromo.size() - qtdPerMut.get(i)) < 7)) {
                    mut.set(i, (Util.rmd.nextInt(3) + 1)); // 1, 2 ou 3, que sao os modos de mutação que nao incluem a remocao de genes           
                    // se o a mutacao for insercao e o total de genes + os a serem inseridos for estiver perto do maximo, faz remocao/modificacao/troca
                } else if (mut.get(i) == DataHandler.MUT_ADD && ((chromo.size() + qtdPerMut.get(i)) > 120)) {
                    // A replaced kind may match one already chosen, in which case both run.
                    mut.set(i, (Util.rmd.nextInt(3)));
                }
            }
        }        
        
        // Kinds run in list order, so later ones see the size left by earlier ones.
        for (int i = 0; i < qtdMut; i++) {
            switch (mut.get(i)) {
                case DataHandler.MUT_REMOVE:
                    mutRemove(chromo,qtdPerMut.get(i), loop);
                    break;
                case DataHandler.MUT_CHANGE:
                    mutChange(chromo, qtdPerMut.get(i), loop);
                    break;
                case DataHandler.MUT_SWAP:
                    mutSwap(chromo, qtdPerMut.get(i), loop);
                    break;
                case DataHandler.MUT_ADD:
                    mutAdd(chromo, qtdPerMut.get(i), loop);
                    break;
            }
        }
    }
    
    /**
     * Removes one random position per pass; an empty list would make nextInt throw.
     */
    protected void mutRemove(ArrayList<Gene> chromo, int qtdGenes, boolean loop){
        for (int i = 0; i < qtdGenes; i++) {
            chromo.remove(Util.rmd.nextInt(chromo.size()));
        }
    }
    
    /**
     * Each pass overwrites one random position with a fresh gene, redrawing Gene.raffle until its
     * type equals the replaced gene's, so building and battalion positions keep their kind. The
     * same position can be hit more than once.
     */
    protected void mutChange(ArrayList<Gene> chromo, int qtdGenes, boolean loop) throws FileNotFoundException{
        Gene g;
        int index, type;
        for (int i = 0; i < qtdGenes; i++) {
            g = new Gene();
            // o gene novo deve ter o mesmo tipo do gene substituido
            index = Util.rmd.nextInt(chromo.size());
            type = chromo.get(index).getType();
            do {
                g.raffle(loop, true);
            } while (g.getType() != type);
            chromo.set(index, g);
        }
    }
    
    /**
     * Needs at least two genes, otherwise the do-while picking g2 never ends; performMutation
     * chooses a swap only for a chromosome that had 7 or more genes at its check.
     */
    protected void mutSwap(ArrayList<Gene> chromo, int qtdGenes, boolean loop){
        int g1, g2;
        for (int i = 0; i < qtdGenes; i++) {
                g1 = Util.rmd.nextInt(chromo.size());
                do {
                    g2 = Util.rmd.nextInt(chromo.size());
                } while (g1 == g2);
                Collections.swap(chromo, g1, g2);
            }
    }
    
    /**
     * The insert position is drawn from 0 to size-1, so a new gene lands before an existing one
     * and never after the last; on an empty list nextInt(0) would throw.
     */
    protected void mutAdd(ArrayList<Gene> chromo, int qtdGenes, boolean loop) throws FileNotFoundException{
        Gene g;
        for (int i = 0; i < qtdGenes; i++) {
                g = new Gene();
                g.raffle(loop, true);
                chromo.add(Util.rmd.nextInt(chromo.size()), g);
            } 
    }
    
    /**
     * Repairs only chromoOut.
     */
    public void fixChromosome() {
        this.fixChromoOut();
    }
    
    /**
     * Splits chromoOut into thirds by floor, e.g. 31 genes gives size 10. Both fix calls start at
     * index size: the first covers 10 to 19, the second runs from 10 to the list's current end,
     * which already includes genes the first call inserted. The first third is not checked.
     */
    protected void fixChromoOut(){
        //dividir o tamanho total dos genes entre as fases        
        int size = (int) (this.chromoOut.size() / 3.0);
        
        this.fix(size, size * 2); //meio
        this.fix(size, chromoOut.size()); //fim
        
        
    }
    
    //precisa receber o intervalo entre preparacao meio e fim    
    protected void fix(int ini, int end){
        // Flags record which of the three factories already have a building gene inside [ini,
        // end).
        boolean fvFac, faFac, fcamp, flag;
        fvFac = faFac = fcamp = flag = false;
        //verifica se tem vFac, faFac e Fcamp
        for (int i = ini; i < end; i++) {
            if(this.chromoOut.get(i).getType() == DataHandler.CREATE_BUILDING){
                switch(this.chromoOut.get(i).getBuilding()){
                    case "unit-camp": fcamp = true; break;
                    case "unit-aircraftfactory": faFac = true; break;
                    case "unit-vfac": fvFac = true; break;
                }
            }
        }
        //se tiver vFac, faFac e fcamp nao precisa corrigir
        if(fvFac && faFac && fcamp) return;
        
        //sempre coloca a construcao da unidade, antes. e se fizer isso tem que colocar
        //a unidade de tipo conjuntura depois de todas as outras unidades desse tipo
        for(int i = ini; i < end; i++){
            // For each battalion whose factory is not yet flagged, a building gene for it is
            // inserted at a random index from ini to i-1, so the factory precedes it within the
            // range. The battalion shifts to i+1, where the next pass sees it again but finds its
            // flag set. end is not moved, so each insertion pushes one gene out of the scanned
            // window. Example: ini 10 and a camp battalion at 14 put the camp gene somewhere from
            // 10 to 13.
            if(this.chromoOut.get(i).getType() == DataHandler.CREATE_BATTALION){
                if(this.chromoOut.get(i).getBuilding().equals("unit-camp") && !fcamp){
                    fcamp = true;
                    flag = true;
                }else if (this.chromoOut.get(i).getBuilding().equals("unit-aircraftfactory") && !faFac) {
                    faFac = true;
                    flag = true;
                }else if (this.chromoOut.get(i).getBuilding().equals("unit-vfac") && !fvFac) {
                    fvFac = true;
                    flag = true;
                }
                if (flag) {
                    flag = false;
                    //adiciona o gene de contrucao numa posicao antes do gene da unidade
                    Gene ng = new Gene();
                    // The new gene gets only type and building; its other fields keep whatever
                    // Gene's constructor sets.
                    ng.setType(DataHandler.CREATE_BUILDING);
                    ng.setBuilding(this.chromoOut.get(i).getBuilding());
                    // At i == ini, nextInt(0) would throw, so the gene goes straight to ini.
                    if (i == ini) 
                        this.chromoOut.add(ini, ng);                    
                    else
                        this.chromoOut.add((Util.rmd.nextInt(i - ini)) + ini, ng);
                }
            }
        }        
    }
    
    
    
    /**
     * Adds to chromoOut a gene for each of the three factories that chromoIn genes use but
     * chromoOut lacks as a building gene, at a random index from 0 to size-1, so chromoOut must
     * not be empty. Unlike fix, the new genes have only their building set; their type is whatever
     * Gene's constructor gives.
     */
    protected void fixChromoIn(){
        boolean fvFacOut, faFacOut, fcampOut, fvFacIn, faFacIn, fcampIn;
        fvFacOut = faFacOut = fcampOut = fvFacIn = faFacIn = fcampIn = false;
        
        //verifica a existencia de vFact, aFact e campFact no chromoOut
        for (Gene g : this.chromoOut) {
            if(g.getType() == DataHandler.CREATE_BUILDING){
                if(g.getBuilding().equals("unit-aircraftfactory"))
                    faFacOut = true;
                if(g.getBuilding().equals("unit-camp"))
                    fcampOut = true;
                if(g.getBuilding().equals("unit-vfac"))
                    fvFacOut = true; 
            }
        }       
        
        //verifica a existencia de vFact, aFact e campFact no chromoIn
        for (Gene g : this.chromoIn) {
            if(g.getBuilding().equals("unit-aircraftfactory"))
                faFacIn = true;
            if(g.getBuilding().equals("unit-camp"))
                fcampIn = true;
            if(g.getBuilding().equals("unit-vfac"))
                fvFacIn = true; 
        }
                
        Gene ng;
        // a existencia dessas construcoes é obrigatoria de chromoIn para chromoOut, pois sao construcoes mais genericas
        // que auxiliam a montar outras unidades
        if(!faFacOut && faFacIn){
            ng = new Gene();
            ng.setBuilding("unit-aircraftfactory");
            this.chromoOut.add(Util.rmd.nextInt(this.chromoOut.size()), ng);
        }
        if(!fvFacOut && fvFacIn){
            ng = new Gene();
            ng.setBuilding("unit-vfac");
            this.chromoOut.add(Util.rmd.nextInt(this.chromoOut.size()), ng);
        }
        if(!fcampOut && fcampIn){
            ng = new Gene();
            ng.setBuilding("unit-camp");
            this.chromoOut.add(Util.rmd.nextInt(this.chromoOut.size()), ng);
        }
        
    }

    //Toda vez que tiver que registrar para uma partida
    public void register() throws FileNotFoundException {
        // Loads setup.sms fully into memory, then counts lines equal to "--*"; contToken starts at
        // -1, so the first marker gives 0. At the marker numbered pos the following line becomes
        // Players[pos].AiName = "ai-<name>" and the whole file is rewritten. Example: pos 2 edits
        // the line after the third marker. Without that marker, index runs past the list and get
        // throws IndexOutOfBoundsException; a marker on the last line makes set throw.
        ArrayList<String> newFile = new ArrayList<>();
        String token = "--*";
        int contToken = -1, index = 0;
        // Path built with backslash separators under DataHandler's dir and map name.
        File setup = new File(DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms");
        Scanner sc = new Scanner(setup);

        while (sc.hasNextLine()) {
            newFile.add(sc.nextLine());
        }
        sc.close();       
        
        while(true){
            if(newFile.get(index).equals(token)){
                contToken++;
            }
            if(contToken == this.getPos()){
                newFile.set(index+1, "Players[" + this.getPos() + "].AiName = \"ai-" + this.getName() + "\"");
                // Deleted only here, so a setup without this player's marker is left whole.
                setup.delete();
                setup = new File(DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms");
                // Append is false, so the file is truncated and newFile fully replaces the old
                // content.
                PrintStream out = new PrintStream(new FileOutputStream(setup, false));
                for (String line : newFile) {
                    out.println(line);
                }
                out.close();
                break;
            }
            index++;
        }
    }

    //gera o script lua da IA a partir dos cromossomos
    public void decode() throws FileNotFoundException {
        
        //zera as controladoras de constructores necessários para as unidades
        this.setCamp(0);
        // camp, aFac, hosp and vFac restart at 0 on each decode, so factory requests in the
        // chromoOut section are recomputed for the current genes.
        this.setaFac(0);
        this.setHosp(0);
        this.setvFac(0);

        String dir = DataHandler.object().dir + "scripts\\ais\\";
        // Writes <dir>scripts\ais\<name>.lua, replacing any earlier script with that name; a path
        // that cannot be opened gives FileNotFoundException.
        PrintStream out = new PrintStream(new FileOutputStream(new File(dir+this.getName()+".lua"), false));

        // The emitted Lua helper AiLoop calls loop_funcs[loop_pos[player]] in turn: a function
        // returning true ends this call and is called again next time, one returning false lets
        // the position advance.
        out.printf("local player \nlocal ai_pos \nlocal ai_loop_pos\n");
        out.printf("local function AiLoop(loop_funcs, loop_pos) \n");
        out.printf("local ret\n player = AiPlayer() + 1\n");
        out.printf("while (true) do \nret = loop_funcs[loop_pos[player]]()\n");
        out.printf("if (ret) then \nbreak \nend \nloop_pos[player] = loop_pos[player] + 1\n");
        out.printf("end\n return true\n end\n\n");
        out.printf("function InitAiScripts_%s()\n",this.name);
        out.printf("ai_pos = {1, 1, 1, 1, 1, 1, 1, 1}\n");
        out.printf("ai_loop_pos = {1, 1, 1, 1, 1, 1, 1, 1} \nhotspotexists = nil \nend\n\n");
        out.printf("local ai_loop_funcs = {\n");
        // chromoIn becomes ai_loop_funcs. A run of non-HE genes with one force code becomes
        // AiForce calls, closed by AiWaitForce and AiAttackWithForce for that force when the code
        // changes or the list ends. Example: codes 3, 3, 5 give AiForce(3), AiForce(3),
        // AiWaitForce(3), AiAttackWithForce(3), AiForce(5), AiWaitForce(5), AiAttackWithForce(5).
        // HE genes only emit AiNeed for their unit and never close a block.
        for(int i = 0; i < this.chromoIn.size(); i++){
            //se for unidade e for diferente do bloco anterior, entao espera aquele bloco. tudo so funciona se for unidade
            
            if (i > 0 && !this.chromoIn.get(i - 1).isHE() && //chromoIn gene anterior != de espera
                (this.chromoIn.get(i).getForceCode() != this.chromoIn.get(i - 1).getForceCode())           
            ) {
                out.printf("function() return AiWaitForce(%d) end,\n", this.chromoIn.get(i - 1).getForceCode());
                out.printf("function() return AiAttackWithForce(%d) end,\n", this.chromoIn.get(i-1).getForceCode());
            }
            
            if(this.chromoIn.get(i).isHE()){
                //gene marcado como HE: apenas solicita a unidade
                out.printf("function() return AiNeed(\"%s\") end,\n",this.chromoIn.get(i).getUnit());
                
            }else{
                out.printf("function() return AiForce(%d,{\"%s\",%d}) end,\n",
                                this.chromoIn.get(i).getForceCode(), this.chromoIn.get(i).getUnit(),
                                this.chromoIn.get(i).getSizeUnit());
                //se for o ultimo bloco, espera a forca e ataca
                if (i == this.chromoIn.size()-1 && !this.chromoIn.get(i).isHE()) {
                    out.printf("function() return AiWaitForce(%d) end,\n", this.chromoIn.get(i).getForceCode());
                    out.printf("function() return AiAttackWithForce(%d) end,\n", this.chromoIn.get(i).getForceCode());
                }
            }
        }
        // The last loop entry sets the position to 0 and returns false; AiLoop then adds 1, so the
        // loop restarts at its first entry.
        out.printf("function() \nai_loop_pos[player] = 0; \nreturn false \nend,\n}\n\n");

        //MAGMA
        out.printf("local function HotSpotExists()\nif (hotspotexists == nil) then\n");
        out.printf("local hotspot = UnitTypeByIdent(\"unit-hotspot\")\n");
        out.printf("local count = Players[PlayerNumNeutral].UnitTypesCount[hotspot.Slot]\n");
        out.printf("hotspotexists = (count %c= 0)\nend \nreturn hotspotexists \nend\n\n", (char) 126);
        
        //ENERGIA
        out.printf("local function CheckPower()\n");
        out.printf("local nuke = UnitTypeByIdent(\"unit-nukepowerplant\")\n");
        out.printf("local count = Players[AiPlayer()].UnitTypesCount[nuke.Slot]\n");
        out.printf("if (count %c= 0) then \nreturn nil \nend \nreturn \"unit-powerplant\" \nend\n\n",(char) 126);

        // Without a hot spot only power is ordered; with one, under 300 stored magma puts the pump
        // first and power second, otherwise power comes first.
        out.printf("local function GetBuildOrder() \nlocal order = {}\n");
        out.printf("if (not HotSpotExists()) then \norder[1] = CheckPower()\n order[2] = nil\n");
        out.printf("elseif (Players[AiPlayer()].MagmaStored < 300) then\n");
        out.printf("order[1] = \"unit-magmapump\" \norder[2] = CheckPower() \nelse\n");
        out.printf("order[1] = CheckPower()\norder[2] = \"unit-magmapump\" \nend \nreturn order \n end\n\n");

        // ai_funcs opens with a fixed start: the two ordered buildings are requested and waited
        // for, six engineers are set, a vault and magma pump requested, and the vault waited for
        // before any chromoOut gene runs.
        out.printf("local ai_funcs = { \nfunction() AiDebug(false) return false end,\n");

        // MAGMAPUMP or POWER
        out.printf(" -- Build magma pump or power plant first depending on resources\n");
        out.printf("function() \norder = GetBuildOrder() \nif (order[1] %c= nil) then\n", (char) 126);
        out.printf("return AiNeed(order[1]) \nelse \nreturn false \nend \nend, \n\n");
        
        //espera a construcao anterior acabar
        out.printf("function() \norder = GetBuildOrder() \nif (order[1] %c= nil) then\n", (char) 126);
        out.printf("return AiWait(order[1]) \nelse \nreturn false \nend \nend, \n\n");
        
        out.printf("function() \norder = GetBuildOrder() \nif (order[2] %c= nil) then\n", (char) 126);
        out.printf("return AiNeed(order[2]) \nelse \nreturn false \nend \nend, \n\n");
        
        out.printf("function() \norder = GetBuildOrder() \nif (order[2] %c= nil) then\n", (char) 126);
        out.printf("return AiWait(order[2]) \nelse \nreturn false \nend \nend,\n\n");

        out.printf("function() return AiSet(\"unit-engineer\", 6) end,\n");
        out.printf("function() return AiNeed(\"unit-vault\") end,\n");
        out.printf("function() return AiNeed(\"unit-magmapump\") end,\n");
        out.printf("function() return AiWait(\"unit-vault\") end,\n\n");
        
        //chromoOut
        for (int i = 0; i< this.chromoOut.size(); i++) {
            
            // Same block closing as in chromoIn, but only when the previous gene is a battalion; a
            // battalion followed by a building gene with force -1 is closed there because the
            // codes differ.
            if(i > 0 && this.chromoOut.get(i-1).getType() == DataHandler.CREATE_BATTALION){
                //se for unidade e for diferente do bloco anterior, entao espera aquele bloco.    
                if(!this.chromoOut.get(i-1).isHE() && //chromoOut gene anterior == unidade != de espera
                    (this.chromoOut.get(i).getForceCode() != this.chromoOut.get(i-1).getForceCode()) //gene atual diferente do anterior 
                ){
                    out.printf("function() return AiWaitForce(%d) end,\n", this.chromoOut.get(i - 1).getForceCode());
                    out.printf("function() return AiAttackWithForce(%d) end ,\n", this.chromoOut.get(i - 1).getForceCode());
                }
            }
            if(this.chromoOut.get(i).getType() == DataHandler.CREATE_BUILDING){
                out.printf("function() return AiNeed(\"%s\") end,\n",this.chromoOut.get(i).getBuilding());
            }else if(this.chromoOut.get(i).getType() == DataHandler.CREATE_BATTALION){
                //se a construcao da unidade ainda nao apareceu, solicita antes
                if ((this.chromoOut.get(i).getBuilding().equals("unit-camp") && this.getCamp() == 0)
                        || (this.chromoOut.get(i).getBuilding().equals("unit-vfac") && this.getvFac() == 0)
                        || (this.chromoOut.get(i).getBuilding().equals("unit-aircraftfactory") && this.getaFac() == 0)) {
                    
                    out.printf("function() return AiNeed(\"%s\") end,\n", this.chromoOut.get(i).getBuilding());
                }
                
                // se o gene estiver marcado como HE, apenas solicita a unidade
                if(this.chromoOut.get(i).isHE()){
                    out.printf("function() return AiNeed(\"%s\") end,\n", this.chromoOut.get(i).getUnit());
                }else{//se nao lance um geneU normal
                    out.printf("function() return AiForce(%d,{\"%s\",%d}) end,\n",
                                    this.chromoOut.get(i).getForceCode(),this.chromoOut.get(i).getUnit(),
                                    this.chromoOut.get(i).getSizeUnit());
                    //se for o ultimo bloco, espera a forca e ataca
                    if (i == this.chromoOut.size() - 1) {
                        out.printf("function() return AiWaitForce(%d) end,\n", this.chromoOut.get(i).getForceCode());
                        out.printf("function() return AiAttackWithForce(%d) end ,\n", this.chromoOut.get(i).getForceCode());                        
                    }
                }
            }
            
            //atualiza as controladoras de recursos necessários
            switch (this.chromoOut.get(i).getBuilding()) {
                case "unit-camp":
                    this.setCamp(1);
                    break;
                case "unit-vfac":
                    this.setvFac(1);
                    break;
                case "unit-aircraftfactory":
                    this.setaFac(1);
                    break;
                case "unit-hosp":
                    this.setHosp(1);
                    break;
            }         
            
        }        
        // The last ai_funcs entry runs the chromoIn loop; since AiLoop returns true, ai_funcs
        // stays on that entry and every later call continues the loop.
        out.printf("function() return AiLoop(ai_loop_funcs, ai_loop_pos) end, \n}\n\n");
        // Ai<name> and InitAiScripts_<name> embed the name in Lua identifiers; RegisterAi passes
        // the name twice together with both functions.
        out.printf("function Ai%s() \nreturn AiLoop(ai_funcs, ai_pos) \nend\n\n", this.getName());

        out.printf("RegisterAi(\"%s\",\"%s\",Ai%s,InitAiScripts_%s)\n", this.getName(), this.getName(), this.getName(),this.getName());

        out.close();      
    } 

    /**
     * Reversed comparison so sorting puts the highest fitness first: an individual with fitness
     * 0.7 compares as -1 against one with 0.5, and equal fitness returns 0.
     */
    @Override
    public int compareTo(Individual ind) {
        //maior > menor
        if(ind.getFitness() > this.getFitness())
            return (1);
        else if (ind.getFitness() < this.getFitness())
            return (-1);
        else
            return (0);
    }

    public double getFitness() {
        return fitness;
    }

    public final void setFitness(double fitness) {
        this.fitness = fitness;
    }

    public int getnBuild() {
        return nBuild;
    }

    public final void setnBuild(int nBuild) {
        this.nBuild = nBuild;
    }

    public int getnKill() {
        return nKill;
    }

    public final void setnKill(int nKill) {
        this.nKill = nKill;
    }

    public int getnRaz() {
        return nRaz;
    }

    public final void setnRaz(int nRaz) {
        this.nRaz = nRaz;
    }

    public int getnUnit() {
        return nUnit;
    }

    public final void setnUnit(int nUnit) {
        this.nUnit = nUnit;
    }

    public int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public int getCycle() {
        return cycle;
    }

    public final void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getReward() {
        return reward;
    }

    public final void setReward(int reward) {
        this.reward = reward;
    }

    public int getvFac() {
        return vFac;
    }

    public void setvFac(int vFac) {
        this.vFac = vFac;
    }

    public int getCamp() {
        return camp;
    }

    public final void setCamp(int camp) {
        this.camp = camp;
    }

    public int getaFac() {
        return aFac;
    }

    public void setaFac(int aFac) {
        this.aFac = aFac;
    }

    public int getHosp() {
        return hosp;
    }

    public void setHosp(int hosp) {
        this.hosp = hosp;
    }

    public int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public int getPos() {
        return pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Null until updateName or setName runs; decode and register build file names and Lua
     * identifiers from it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Grows by one per evaluate call until resetCounters clears it.
     */
    public int getnMatches() {
        return nMatches;
    }

    public void setnMatches(int nMatches) {
        this.nMatches = nMatches;
    }   

    public double getsFitness() {
        return sFitness;
    }

    public void setsFitness(double sFitness) {
        this.sFitness = sFitness;
    }

    /**
     * Counts evaluate calls with reward 1; with getnMatches it gives the share of matches won,
     * e.g. 3 of 4.
     */
    public int getnVic() {
        return nVic;
    }

    public void setnVic(int nVic) {
        this.nVic = nVic;
    }
}
