// A game for the launch test, not the game itself: it writes much to standard error, then one line to standard output.
package net.minecraft.client.main;

public class Main {

	public static void main(String[] args) {
		// Ten thousand lines, about 250 KB, go to standard error before the single line the test
		// waits for.
		for (int i = 0; i < 10000; i++) {
			System.err.println("Noisy game log line " + i);
		}
		System.out.println("Noisy game finished");
	}

}
