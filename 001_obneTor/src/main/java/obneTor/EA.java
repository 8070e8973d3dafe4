/*
 * Runs one evolution step: it builds a population, plays the first player against a raffled enemy
 * through the MatchHandler singleton, and logs the results. It then sorts the population, clears
 * rewards, decides the enemy's next state and evolves the population. main sends any Throwable to
 * the console and to log_error.txt.
 */
package obneTor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class EA {
	private Population pop = null;
	private Enemy enemy = null;
	public int nenemies = 0;

	public EA() {}

	public void initialize() throws CloneNotSupportedException, FileNotFoundException, InterruptedException, IOException {
		pop = new Population(1, 11, true);
		pop.createFVLogFile();
		evolution();
		// Runs only after evolution() has finished, so the battle log gets its line break after
		// the match entry is written.
		MatchHandler.object().jumpLineBattleLogFile();
		pop.updateFVLogFile();
	}

	public void evolution() throws CloneNotSupportedException, FileNotFoundException, InterruptedException, IOException {
		// Matches run automatically, without a GUI, at speed 1000, before any game is called.
		MatchHandler.object().setAuto(true);
		MatchHandler.object().setGUI(false);
		MatchHandler.object().setSpeed(1000);

		enemy = new Enemy(0);
		enemy.raffle();
		enemy.prepareForBattle();   

		// The loop bound is 1, so only player 0 fights in this step.
		for(int counterMatch = 0; counterMatch < 1; counterMatch++) {
			System.out.printf("Batalha %d\n", counterMatch+1);
			pop.player.get(counterMatch).prepareForBattle();
			enemy.resetCounters();
			MatchHandler.object().callGame();
			pop.player.get(counterMatch).recoverStatistics();
			enemy.recoverStatistics();
			// Each side is scored against the other only after both sets of statistics have been
			// recovered from the finished match.
			pop.player.get(counterMatch).evaluate(enemy);

			enemy.evaluate(pop.player.get(counterMatch));

			System.out.println("nKill " + pop.player.get(counterMatch).getnKill());
			System.out.println("nRaz " + pop.player.get(counterMatch).getnRaz());
			System.out.println("Score " + pop.player.get(counterMatch).getScore());
			System.out.println("Time " + pop.player.get(counterMatch).getCycle());
			System.out.println("enemy nKill " + enemy.getnKill());
			System.out.println("enemy nRaz " + enemy.getnRaz());
			System.out.println("enemy Score " + enemy.getScore());
			System.out.println("enemy Time " + enemy.getCycle());
			MatchHandler.object().updateBattleLogFile(pop.player.get(counterMatch), enemy);
		}

		// After sorting, index 0's reward is saved, every reward and sFitness is zeroed, and only
		// index 0 gets the saved reward back.
		pop.sort();
		pop.setCurrPlayer(0);
		int re = pop.player.get(pop.getCurrPlayer()).getReward();
		for (int i=0; i<pop.player.size(); i++) {
			pop.player.get(i).setReward(0);
			pop.player.get(i).setsFitness(0);                              
		}
		pop.player.get(pop.getCurrPlayer()).setReward(re);     

		// A reward of 1 raffles a new enemy, and nenemies counts only raffles that return false;
		// any other reward calls won() instead.
		if(pop.player.get(pop.getCurrPlayer()).getReward()==1) {
			if(enemy.raffle()==false) nenemies++;
		}
		else enemy.won();

		pop.update(0);

		pop.evolve(0);
	}
	
	public static PrintStream log_error = null;

	public static void main(String[] args) throws CloneNotSupportedException {
		try {
			log_error = new PrintStream(new File("log_error.txt"));
			EA e = new EA();
			e.initialize();
		}
		catch(Throwable ex) {
			ex.printStackTrace();
			if(log_error != null) ex.printStackTrace(log_error);
		}
		// The log stream is closed whether or not an exception was caught.
		if(log_error != null) log_error.close();
	}
}
