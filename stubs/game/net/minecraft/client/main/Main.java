// Stand-in for the game, not the game itself: it prints the arguments it was started with and exits.
package net.minecraft.client.main;

public class Main {

	public static void main(String[] args) {
		System.out.println("Stand-in game started with: " + String.join(" ", args));
	}

}
