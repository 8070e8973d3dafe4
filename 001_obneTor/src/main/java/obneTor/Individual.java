package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

/**
 * One evolved AI. Two gene lists are decoded into a Lua script and registered in the map setup at
 * slot pos. Match results are read back from indPos<pos>.bwdb. Ordering is by descending fitness.
 */
public class Individual implements Comparable<Individual>, Cloneable {

    /**
     * Avaliador da aptidão do indivíduo, maior valor indica um indivíduo mais
     * apto.
     */
    private double fitness;
    /**
     * Avaliador da aptidão acumulada do indivíduo.
     */
    private double sFitness;
    /**
     * Parâmetro de avaliação do indivíduo. Quantidade de construções do
     * indivíduo ao final da batalha.
     */
    private int nBuild;
    /**
     * Parâmetro de avaliação do indivíduo. Quantidade de unidades mortas.
     */
    private int nKill;
    /**
     * Parâmetro de avaliação do indivíduo. Quantidade de unidades perdidas.
     */
    private int nRaz;
    /**
     * Parâmetro de avaliação do indivíduo. Quantidade de unidades vivas ao
     * final da batalha.
     */
    private int nUnit;
    /**
     * Parâmetro de avaliação do indivíduo. Pontuação obtida na batalha.
     */
    private int score;
    /**
     * Parâmetro de avaliação do indivíduo. Quantidade de ciclos que sua IA
     * durou até vencer ou perder.
     */
    private int cycle;
    /**
     * Indica se a fábrica de veículos foi construída.
     */
    private int vFac;
    /**
     * Indica se o quartel foi construído.
     */
    private int camp;
    /**
     * Indica se a fábrica de aeronaves foi construída.
     */
    private int aFac;
    /**
     * Indica se o hospital foi construído.
     */
    private int hosp;
    /**
     * ID em relação à posição dentro da população. As posições quando
     * organizadas dentro do vetor de indivíduos criado na população podem ser
     * diferentes do código de identificação.
     */
    private int id;
    /**
     * Posição que está sendo ocupada pelo indivíduo.
     */
    private int pos;
    /**
     * Quantidade de recompensa que o indivíduo recebeu durante uma batalha.
     */
    private int reward;
    /**
     * Nome que será inserido dentro do script que é enviado para BosWars.
     */
    private String name;
    /**
     * Quantidade de partidas que o indivíduo participou.
     */
    private int nMatches;
    /**
     * Quantidade de partidas que o indivíduo venceu.
     */
    private int nVic;
    /**
     * Cromossomo constituído para representar os genes que constroem as
     * edificações na base do indivíduo e criam unidades.
     */
    public ArrayList<Gene> chromoOut;
    /**
     * Cromossomo constituído para representar os genes das unidades que
     * atacam o inimigo em laço.
     */
    public ArrayList<Gene> chromoIn;

    /**
     * Leaves both chromosomes null, so they must be assigned before any method that touches genes
     * is called.
     */
    public Individual() {

    }

    /**
     * Construtor que recebe o id e pos de um indivíduo específico.
     *
     * @param id Identificador de um indivíduo.
     * @param pos A posição que o indivíduo está ocupando em uma população.
     * @param decode Parâmetro que distingue se será necessário decodificar o
     * indivíduo na produção de scripts para BosWars ou não.
     * @throws FileNotFoundException
     */
    public Individual(int id, int pos, boolean decode) throws FileNotFoundException {
        setId(id);
        setPos(pos);
        resetCounters();
        // The lists must exist before the random initialisation adds to them, and id and pos must
        // be set first because updateName uses them.
        chromoOut = new ArrayList<Gene>();
        chromoIn = new ArrayList<Gene>();
        initializeChromoRandomSize(decode);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies the counters and name. The gene lists are rebuilt below so that a
        // copy and its source never share a list or a Gene.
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
     * Método que poderá ser usado para inicializar dados do indivíduo e/ou IA.
     *
     * @param decode
     */
    public void initialize(boolean decode) {

    }

    /**
     * Método que inicializa o indivíduo com genes sorteados aleatoriamente.
     *
     * @param decode
     * @throws FileNotFoundException
     */
    public final void initializeChromoRandomSize(boolean decode) throws FileNotFoundException {
        // nextInt(61) + 20 gives 20 to 80 genes for chromoOut, and nextInt(16) + 5 gives 5 to 20
        // genes for chromoIn.
        int sizeOut = Util.rmd.nextInt(81 - 20) + 20; //Sizes de 20 à 80.
        int sizeIn = Util.rmd.nextInt(21 - 5) + 5; //Sizes de 5 à 20.

        for (int i = 0; i < sizeOut; i++) {
            chromoOut.add(new Gene());
            chromoOut.get(i).raffle(false, false);
        }

        for (int i = 0; i < sizeIn; i++) {
            chromoIn.add(new Gene());
            // The first raffle flag is true only for chromoIn genes, matching the loop flag that
            // mutation passes for this chromosome.
            chromoIn.get(i).raffle(true, false);
        }

        // The name is built before decode because decode uses it for the script file and the Lua
        // function names.
        updateName();

        if (decode) {
            decode();
        }
    }

    /**
     * Método chamado para avaliar os resultados de uma partida.
     *
     * @param enemy Oponente que enfrentará o indivíduo.
     * @throws FileNotFoundException
     */
    public void evaluate(Individual enemy) throws FileNotFoundException {
        nMatches++;
        // Statistics must be loaded before the fitness and victory checks, because both read
        // reward and cycle from the file.
        recoverStatistics();
        generateFitness(enemy);
        // Only a reward of exactly 1 counts as a victory.
        if (getReward() == 1) {
            nVic++;
        }

    }

    /**
     * Recupera as estatisticas do indivíduo durante session (partida). Os
     * dados possuem a extensão .bwdb.
     *
     * @throws FileNotFoundException
     */
    public void recoverStatistics() throws FileNotFoundException {
        // The file is shared by every individual with the same pos. It must hold seven integers in
        // the order read below, or nextInt throws.
        String file = "indPos" + getPos() + ".bwdb";
        try (Scanner sc = new Scanner(new File(DataHandler.object().dir + file))) {
            setnBuild(sc.nextInt());
            setnKill(sc.nextInt());
            setnRaz(sc.nextInt());
            setnUnit(sc.nextInt());
            setScore(sc.nextInt());
            setReward(sc.nextInt());
            setCycle(sc.nextInt());
        }
    }

    /**
     * Atualiza o valor do nome do indivíduo seguindo o padrão:
     * "pp" + posição + "ind" + id.
     */
    public void updateName() {
        // For example, pos 2 and id 5 give "pp2ind5".
        name = "pp" + getPos() + "ind" + getId();
    }

    /**
     * Método onde serão/poderão ser implementados os parâmetros de avaliação
     * para cálculo de aptidão (fitness).
     *
     * @param enemy
     */
    public void generateFitness(Individual enemy) {
        // A win scores higher the fewer cycles it took, and a loss scores higher the longer it
        // lasted. At 60000 cycles a win gives 0.8 and a loss gives 0.2.
        if (getReward() == 1) {
            fitness = 1 - (getCycle() / 300000.0);         
        } else {
            fitness = getCycle() / 300000.0;          
        }
    }

    /**
     * Prepara para ser um indivíduo participante em uma session.
     *
     * @throws FileNotFoundException
     */
    public void prepareForBattle() throws FileNotFoundException {
        // The name is refreshed before decode and register, which both embed it.
        updateName();
        decode();
        register();
        // Counters are kept only when the stored reward is non-zero.
        if (getReward() == 0) {
            resetCounters();
        }
    }

    /**
     * Deleta TODOS os genes que fazem parte do cromossonmo IN e OUT do
     * indivíduo.
     */
    public void clear() {
        chromoIn.clear();
        chromoOut.clear();
    }

    /**
     * Reseta todos os contadores do indivíduo.
     */
    public final void resetCounters() {
        setCycle(0);
        setFitness(0.0);
        setsFitness(0.0);
        setScore(0);
        setReward(0);
        setnBuild(0);
        setnKill(0);
        setnRaz(0);
        setnUnit(0);
        setnMatches(0);
        setnVic(0);
    }

    /**
     * Método chamado pela população para ser um método de recombinação de um
     * indivíduo.
     *
     * @param ind1 Indivíduo pai-1 que será usado para cruzamento
     * @param ind2 Indivíduo pai-2 que será usado para cruzamento
     * @throws java.lang.CloneNotSupportedException
     */
    public void crossover(Individual ind1, Individual ind2) throws CloneNotSupportedException {
        //Definir qual pai fornecerá a quantidade de genes caso não seja possível criar filho herdando igualmente o tamanho entre os pais.       
        if (ind1.chromoIn.size() >= ind2.chromoIn.size()) {
            // The longer parent is always passed as "bigger". On equal sizes, ind1 is used.
            cross(chromoIn, ind1.chromoIn, ind2.chromoIn);
        } else {
            cross(chromoIn, ind2.chromoIn, ind1.chromoIn);
        }

        if (ind1.chromoOut.size() >= ind2.chromoOut.size()) {
            cross(chromoOut, ind1.chromoOut, ind2.chromoOut);
        } else {
            cross(chromoOut, ind2.chromoOut, ind1.chromoOut);
        }
    }

    /**
     * Método que será chamado por crossover para gerar a recombinação entre os
     * genes do cromossomo dos pais.
     *
     * @param child
     * @param bigger
     * @param other
     * @throws CloneNotSupportedException
     */
    public void cross(ArrayList<Gene> child, ArrayList<Gene> bigger, ArrayList<Gene> other) throws CloneNotSupportedException {
        // The child's old genes are dropped. Each index of the longer parent then gives a copy of
        // its gene or, while the index is inside the other parent, of the other parent's gene.
        child.clear();

        for (int i = 0; i < bigger.size(); i++) {
            if (Util.rmd.nextInt(2) == 1) {
                child.add((Gene) bigger.get(i).clone());
            } else if (i < other.size()) {
                child.add((Gene) other.get(i).clone());
            }
        }
    }

    /**
     * Método chamado para realizar uma mutação em cima dos genes do indivíduo.
     *
     * @throws java.io.FileNotFoundException
     */
    public void mutation() throws FileNotFoundException {
        // Half the time both chromosomes mutate together, and otherwise neither does.
        if (Util.rmd.nextInt(100) < 50) {
            performMutation(chromoOut, false);
            performMutation(chromoIn, true);
        }
    }

    /**
     * Método que será chamado por mutation para realizar a mutação em cima dos
     * genes de determinado tipo do indivíduo.
     *
     * @param chromo
     * @param loop
     * @throws FileNotFoundException
     */
    protected void performMutation(ArrayList<Gene> chromo, boolean loop) throws FileNotFoundException {
        // qtdMut distinct kinds are drawn: 0 removes, 1 replaces, 2 swaps and 3 inserts.
        int qtdMut = Util.rmd.nextInt(4) + 1;
        int qtdGenes;
        int rand;
        ArrayList<Integer> mut = new ArrayList<>();
        ArrayList<Integer> qtdPerMut = new ArrayList<>();

        for (int i = 0; i < qtdMut; i++) {
            rand = Util.rmd.nextInt(4);
            while (mut.contains(rand)) {
                rand = Util.rmd.nextInt(4);
            }
            mut.add(rand);
        }

        // 1 to 8 genes, redrawn until each kind has at least one.
        do {
            qtdGenes = Util.rmd.nextInt(8) + 1;
        } while (qtdGenes < qtdMut);

        switch (qtdMut) {
            case 1:
                qtdPerMut.add(qtdGenes);
                break;
            case 2:
                qtdPerMut.add(Util.rmd.nextInt(qtdGenes - 1) + 1);
                qtdPerMut.add(qtdGenes - qtdPerMut.get(0));
                break;
            case 3:
                qtdPerMut.add(Util.rmd.nextInt(qtdGenes - 2) + 1);
                if (qtdGenes - qtdPerMut.get(0) == 2) {
                    qtdPerMut.add(1);
                    qtdPerMut.add(1);
                } else {
                    qtdPerMut.add(Util.rmd.nextInt(qtdGenes - qtdPerMut.get(0) - 1) + 1);
                    qtdPerMut.add(qtdGenes - (qtdPerMut.get(0) + qtdPerMut.get(1)));
                }
                break;
            case 4:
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

        // The chromosome is kept between 7 and 120 genes, judged on its size at the start of
        // this call.
        for (int i = 0; i < qtdMut; i++) {
            if (chromo.size() < 7) {
                mut.set(i, 3);
            } else if (mut.get(i) == 0 && chromo.size() - qtdPerMut.get(i) < 7) {
                mut.set(i, Util.rmd.nextInt(3) + 1);
            } else if (mut.get(i) == 3 && chromo.size() + qtdPerMut.get(i) > 120) {
                mut.set(i, Util.rmd.nextInt(3));
            }
        }

        for (int i = 0; i < qtdMut; i++) {
            switch (mut.get(i)) {
                case 0:
                    mutRemove(chromo, qtdPerMut.get(i), loop);
                    break;
                case 1:
                    mutChange(chromo, qtdPerMut.get(i), loop);
                    break;
                case 2:
                    mutSwap(chromo, qtdPerMut.get(i), loop);
                    break;
                case 3:
                    mutAdd(chromo, qtdPerMut.get(i), loop);
                    break;
            }
        }
    }

    /**
     * Removes qtdGenes genes at random.
     */
    protected void mutRemove(ArrayList<Gene> chromo, int qtdGenes, boolean loop) {
        for (int i = 0; i < qtdGenes; i++) {
            chromo.remove(Util.rmd.nextInt(chromo.size()));
        }
    }

    /**
     * Replaces qtdGenes genes at random, each with a new gene of the same type.
     */
    protected void mutChange(ArrayList<Gene> chromo, int qtdGenes, boolean loop) throws FileNotFoundException {
        for (int i = 0; i < qtdGenes; i++) {
            Gene g = new Gene();
            int index = Util.rmd.nextInt(chromo.size());
            do {
                g.raffle(loop, true);
            } while (g.getType() != chromo.get(index).getType());
            chromo.set(index, g);
        }
    }

    /**
     * Swaps qtdGenes pairs of distinct genes.
     */
    protected void mutSwap(ArrayList<Gene> chromo, int qtdGenes, boolean loop) {
        for (int i = 0; i < qtdGenes; i++) {
            int g1 = Util.rmd.nextInt(chromo.size());
            int g2;
            do {
                g2 = Util.rmd.nextInt(chromo.size());
            } while (g1 == g2);
            Collections.swap(chromo, g1, g2);
        }
    }

    /**
     * Inserts qtdGenes new genes at random indices below the size.
     */
    protected void mutAdd(ArrayList<Gene> chromo, int qtdGenes, boolean loop) throws FileNotFoundException {
        for (int i = 0; i < qtdGenes; i++) {
            Gene g = new Gene();
            g.raffle(loop, true);
            chromo.add(Util.rmd.nextInt(chromo.size()), g);
        }
    }

    /**
     * Executa correções no cromossomo para evitar erros da execução da IA no
     * Lua.
     */
    public void fixChromosome() {
        // Only the OUT chromosome is repaired here.
        fixChromoOut();
    }

    /**
     * Executa correções no cromossomo OUT para evitar erros da execução da IA
     * no Lua.
     */
    protected void fixChromoOut() {
        //Dividir o escopo em 3 grupos.
        int size = (int) (chromoOut.size() / 3.0);

        // size is chromoOut.size() / 3 rounded down. For 40 genes it is 13, giving the calls
        // fix(13, 26) and fix(13, 40).
        fix(size, size * 2);
        fix(size, chromoOut.size());
    }

    /**
     * Executa correções no cromossomo OUT para evitar erros da execução da IA
     * no Lua em um intervalo específico.
     *
     * @param ini Início da busca e correção.
     * @param end Fim da busca e correção.
     */
    protected void fix(int ini, int end) {
        // These flags record which of the three production buildings already has a building gene
        // (type 0) within [ini, end).
        boolean fvFac = false;
        boolean faFac = false;
        boolean fcamp = false;
        boolean flag = false;

        for (int i = ini; i < end; i++) {
            if (chromoOut.get(i).getType() == DataHandler.CREATE_BUILDING) {
                switch (chromoOut.get(i).getBuilding()) {
                    case "unit-camp":
                        fcamp = true;
                        break;
                    case "unit-aircraftfactory":
                        faFac = true;
                        break;
                    case "unit-vfac":
                        fvFac = true;
                        break;
                }
            }
        }

        // All three buildings are present, so no unit gene can lack its building.
        if (fvFac == true && faFac == true && fcamp == true) {
            return;
        }

        for (int i = ini; i < end; i++) {
            if (chromoOut.get(i).getType() == DataHandler.CREATE_BATTALION) {
                if (chromoOut.get(i).getBuilding().equals("unit-camp") && fcamp == false) {
                    fcamp = true;
                    flag = true;
                } else if (chromoOut.get(i).getBuilding().equals("unit-aircraftfactory") && faFac == false) {
                    faFac = true;
                    flag = true;
                } else if (chromoOut.get(i).getBuilding().equals("unit-vfac") && fvFac == false) {
                    fvFac = true;
                    flag = true;
                }
                // The flag lets each missing building be inserted at most once per call.
                if (flag == true) {
                    flag = false;
                    Gene ng = new Gene();

                    ng.setType(DataHandler.CREATE_BUILDING); //Foi corrigido para edifício.
                    ng.setBuilding(chromoOut.get(i).getBuilding());

                    if (i == ini) {
                        chromoOut.add(ini, ng);
                    } else {                      
                        // nextInt(i - ini) + ini picks an index from ini to i - 1, so the building
                        // lands before the unit that needs it. With ini 10 and i 14, the index is
                        // 10 to 13.
                        chromoOut.add(Util.rmd.nextInt(i - ini) + ini, ng);
                    }
                }
            }
        }
    }

    /**
     * Executa correções no cromossomo IN para evitar erros da execução da IA no
     * Lua.
     */
    protected void fixChromoIn() {
        boolean fvFacOut = false;
        boolean faFacOut = false;
        boolean fcampOut = false;

        boolean fvFacIn = false;
        boolean faFacIn = false;
        boolean fcampIn = false;

        // Only building genes (type 0) in chromoOut count as providing a building.
        for (Gene g : chromoOut) {

            if (g.getType() == DataHandler.CREATE_BUILDING) {
                if (g.getBuilding().equals("unit-aircraftfactory")) {
                    faFacOut = true;
                }
                if (g.getBuilding().equals("unit-camp")) {
                    fcampOut = true;
                }
                if (g.getBuilding().equals("unit-vfac")) {
                    fvFacOut = true;
                }
            }
        }

        // Every chromoIn gene is checked, regardless of type.
        for (Gene g : chromoIn) {
            if (g.getBuilding().equals("unit-aircraftfactory")) {
                faFacIn = true;
            }
            if (g.getBuilding().equals("unit-camp")) {
                fcampIn = true;
            }
            if (g.getBuilding().equals("unit-vfac")) {
                fvFacIn = true;
            }
        }

        if (faFacOut == false && faFacIn == true) {
            Gene ng = new Gene();
            ng.setBuilding("unit-aircraftfactory");
            // chromoOut must not be empty, since nextInt(0) throws. The index is 0 to size - 1, so
            // the new gene never goes last.
            chromoOut.add(Util.rmd.nextInt(chromoOut.size()), ng);
        }
        if (fvFacOut == false && fvFacIn == true) {
            Gene ng = new Gene();
            ng.setBuilding("unit-vfac");
            chromoOut.add(Util.rmd.nextInt(chromoOut.size()), ng);
        }

        if (fcampOut == false && fcampIn == true) {
            Gene ng = new Gene();
            ng.setBuilding("unit-camp");
            chromoOut.add(Util.rmd.nextInt(chromoOut.size()), ng);
        }
    }

    /**
     * Registra a IA do indivíduo na sua posição dentro do setup.sms
     *
     * @throws FileNotFoundException
     */
    public void register() throws FileNotFoundException {
        ArrayList<String> newFile = new ArrayList<>();
        File setup = new File(DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms");
        // This starts at -1 so that the first "--*" marker counts as slot 0. Slot p is therefore
        // found after the (p + 1)-th marker.
        int contToken = -1;
        int index = 0;
        String token = "--*";

        Scanner sc = new Scanner(setup);

        while (sc.hasNextLine()) {
            newFile.add(sc.nextLine());
        }
        sc.close();

        while (true) {
            // The setup must contain a "--*" marker for this slot, followed by a line, or get runs
            // past the end of the list.
            if (newFile.get(index).equals(token)) {
                contToken++;
            }

            if (contToken == getPos()) {
                // The line right after the marker is replaced with this slot's AiName assignment.
                newFile.set(index + 1, "Players[" + getPos() + "].AiName = \"ai-" + getName() + "\"");

                // The whole file is already in memory, and it is rewritten below with one line
                // changed. It is deleted only once this slot's line is found, so a missing marker
                // leaves it whole.
                setup.delete();
                setup = new File(DataHandler.object().dir + "maps\\" + DataHandler.object().mapName + ".map\\setup.sms");
                PrintStream out = new PrintStream(new FileOutputStream(setup, false));

                for (String s : newFile) {
                    out.println(s);
                }

                out.close();
                break;
            }
            index++;
        }
    }

    /**
     * Decodifica o indivíduo, gerando o script lua conforme a programação dele
     * durante uma batalha.
     */
    public void decode() throws FileNotFoundException {
        //Reinicia as variaveis de construção de prédios.
        setCamp(0);
        // These flags let the OUT loop emit AiNeed for a unit's building only the first time that
        // building appears.
        setaFac(0);
        setHosp(0);
        setvFac(0);

        String dir = DataHandler.object().dir + "scripts\\ais\\";
        PrintStream out = new PrintStream(new FileOutputStream(new File(dir + getName() + ".lua"), false));

        out.printf("local player \nlocal ai_pos \nlocal ai_loop_pos\n");
        out.printf("local function AiLoop(loop_funcs, loop_pos) \n");
        // The Lua tables are indexed by AiPlayer() + 1, which is why ai_pos and ai_loop_pos each
        // have eight entries.
        out.printf("local ret\n player = AiPlayer() + 1\n");
        out.printf("while (true) do \nret = loop_funcs[loop_pos[player]]()\n");
        out.printf("if (ret) then \nbreak \nend \nloop_pos[player] = loop_pos[player] + 1\n");
        out.printf("end\n return true\n end\n\n");
        out.printf("function InitAiScripts_%s()\n", name);
        out.printf("ai_pos = {1, 1, 1, 1, 1, 1, 1, 1}\n");
        out.printf("ai_loop_pos = {1, 1, 1, 1, 1, 1, 1, 1} \nhotspotexists = nil \nend\n\n");
        out.printf("local ai_loop_funcs = {\n");

        //Para ataque
        for (int i = 0; i < chromoIn.size(); i++) {

            if (i > 0) {
                // When the force code changes after a non-HE gene, the previous force is closed
                // with a wait and an attack. Forces 1, 1, 2 emit AiForce(1) twice, wait and attack
                // for 1, then AiForce(2).
                if (!chromoIn.get(i - 1).isHE() && chromoIn.get(i).getForceCode() != chromoIn.get(i - 1).getForceCode()) {
                    out.printf("function() return AiWaitForce(%d) end,\n", chromoIn.get(i - 1).getForceCode());
                    out.printf("function() return AiAttackWithForce(%d) end,\n", chromoIn.get(i - 1).getForceCode());
                }
            }

            // HE genes only request the unit and start no force.
            if (chromoIn.get(i).isHE()) {
                out.printf("function() return AiNeed(\"%s\") end,\n", chromoIn.get(i).getUnit());
            } else {
                out.printf("function() return AiForce(%d,{\"%s\",%d}) end,\n"
                        , chromoIn.get(i).getForceCode(), chromoIn.get(i).getUnit(), chromoIn.get(i).getSizeUnit());

                //Verificar ultima posição do vetor para atacar com essa unidade ou verificar se a proxima não será HE.
                if (i == chromoIn.size() - 1 && !chromoIn.get(i).isHE()) {
                    out.printf("function() return AiWaitForce(%d) end,\n", chromoIn.get(i).getForceCode());
                    out.printf("function() return AiAttackWithForce(%d) end,\n", chromoIn.get(i).getForceCode());
                }
            }
        }//Fim para ataque

        // AiLoop adds 1 after a false return, so resetting to 0 restarts the attack list at its
        // first entry and makes it repeat.
        out.printf("function() \nai_loop_pos[player] = 0; \nreturn false \nend,\n}\n\n");
        out.printf("local function HotSpotExists()\nif (hotspotexists == nil) then\n");
        out.printf("local hotspot = UnitTypeByIdent(\"unit-hotspot\")\n");
        out.printf("local count = Players[PlayerNumNeutral].UnitTypesCount[hotspot.Slot]\n");
        out.printf("hotspotexists = (count %c= 0)\nend \nreturn hotspotexists \nend\n\n", 126);
        out.printf("local function CheckPower()\n");
        out.printf("local nuke = UnitTypeByIdent(\"unit-nukepowerplant\")\n");
        out.printf("local count = Players[AiPlayer()].UnitTypesCount[nuke.Slot]\n");
        out.printf("if (count %c= 0) then \nreturn nil \nend \nreturn \"unit-powerplant\" \nend\n\n", 126);
        // This is a fixed opening. The magma pump or power plant order depends on hotspots and
        // stored magma, and it comes before any gene-driven step.
        out.printf("local function GetBuildOrder() \nlocal order = {}\n");
        out.printf("if (not HotSpotExists()) then \norder[1] = CheckPower()\n order[2] = nil\n");
        out.printf("elseif (Players[AiPlayer()].MagmaStored < 300) then\n");
        out.printf("order[1] = \"unit-magmapump\" \norder[2] = CheckPower() \nelse\n");
        out.printf("order[1] = CheckPower()\norder[2] = \"unit-magmapump\" \nend \nreturn order \n end\n\n");
        out.printf("local ai_funcs = { \nfunction() AiDebug(false) return false end,\n");
        out.printf(" -- Build magma pump or power plant first depending on resources\n");
        out.printf("function() \norder = GetBuildOrder() \nif (order[1] %c= nil) then\n", 126);
        out.printf("return AiNeed(order[1]) \nelse \nreturn false \nend \nend, \n\n");
        out.printf("function() \norder = GetBuildOrder() \nif (order[1] %c= nil) then\n", 126);
        out.printf("return AiWait(order[1]) \nelse \nreturn false \nend \nend, \n\n");
        out.printf("function() \norder = GetBuildOrder() \nif (order[2] %c= nil) then\n", 126);
        out.printf("return AiNeed(order[2]) \nelse \nreturn false \nend \nend, \n\n");
        out.printf("function() \norder = GetBuildOrder() \nif (order[2] %c= nil) then\n", 126);
        out.printf("return AiWait(order[2]) \nelse \nreturn false \nend \nend,\n\n");
        out.printf("function() return AiSet(\"unit-engineer\", 6) end,\n");
        out.printf("function() return AiNeed(\"unit-vault\") end,\n");
        out.printf("function() return AiNeed(\"unit-magmapump\") end,\n");
        out.printf("function() return AiWait(\"unit-vault\") end,\n\n");

        //Para construção
        for (int i = 0; i < chromoOut.size(); i++) {

            if (i > 0) {
                // A force can only be open if the previous gene was a unit gene (type 1).
                if (chromoOut.get(i - 1).getType() == DataHandler.CREATE_BATTALION) {
                    if (!chromoOut.get(i - 1).isHE() && chromoOut.get(i).getForceCode() != chromoOut.get(i - 1).getForceCode()) {
                        out.printf("function() return AiWaitForce(%d) end,\n", chromoOut.get(i - 1).getForceCode());
                        out.printf("function() return AiAttackWithForce(%d) end ,\n", chromoOut.get(i - 1).getForceCode());
                    }
                }
            }

            if (chromoOut.get(i).getType() == DataHandler.CREATE_BUILDING) {
                out.printf("function() return AiNeed(\"%s\") end,\n", chromoOut.get(i).getBuilding());
            } else if (chromoOut.get(i).getType() == DataHandler.CREATE_BATTALION) {
                // A unit gene also requests its production building if no earlier gene named that
                // building. unit-hosp is not part of this check.
                if ((chromoOut.get(i).getBuilding().equals("unit-camp") && getCamp() == 0)
                        || (chromoOut.get(i).getBuilding().equals("unit-vfac") && getvFac() == 0)
                        || (chromoOut.get(i).getBuilding().equals("unit-aircraftfactory") && getaFac() == 0)) {
                    out.printf("function() return AiNeed(\"%s\") end,\n", chromoOut.get(i).getBuilding());
                }

                if (chromoOut.get(i).isHE()) {
                    out.printf("function() return AiNeed(\"%s\") end,\n", chromoOut.get(i).getUnit());
                } else {
                    out.printf("function() return AiForce(%d,{\"%s\",%d}) end,\n"
                            , chromoOut.get(i).getForceCode(), chromoOut.get(i).getUnit(), chromoOut.get(i).getSizeUnit());
                    //Verificar ultima posição do vetor para atacar com essa unidade.
                    if (i == chromoOut.size() - 1) {
                        out.printf("function() return AiWaitForce(%d) end,\n", chromoOut.get(i).getForceCode());
                        out.printf("function() return AiAttackWithForce(%d) end ,\n", chromoOut.get(i).getForceCode());
                    }
                }
            }

            //Marca o prédio já construído.
            switch (chromoOut.get(i).getBuilding()) {
                case "unit-camp":
                    setCamp(1);
                    break;
                case "unit-vfac":
                    setvFac(1);
                    break;
                case "unit-aircraftfactory":
                    setaFac(1);
                    break;
                case "unit-hosp":
                    setHosp(1);
                    break;
            }
        }//Fim para construção

        // The main list ends by handing control to the endless attack loop.
        out.printf("function() return AiLoop(ai_loop_funcs, ai_loop_pos) end, \n}\n\n");
        out.printf("function Ai%s() \nreturn AiLoop(ai_funcs, ai_pos) \nend\n\n", getName());
        // The registered AI name, the entry function and the init function are all derived from
        // getName, so the name must stay in step with the AiName written by register.
        out.printf("RegisterAi(\"%s\",\"%s\",Ai%s,InitAiScripts_%s)\n", getName(), getName(), getName(), getName());

        out.close();
    }

    @Override
    public int compareTo(Individual ind) {

        // Higher fitness sorts first, so after Collections.sort index 0 holds the best. Equal or
        // NaN fitness compares as 0.
        if (ind.getFitness() > getFitness()) {
            return 1;
        } else if (ind.getFitness() < getFitness()) {
            return -1;
        }
        return 0;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getnVic() {
        return nVic;
    }

    public void setnVic(int nVic) {
        this.nVic = nVic;
    }

}
