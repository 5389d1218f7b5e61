package example;

/** Does the host's part: loads both mods through the stand-in loader, opens a world with one player, ticks, prints. */
public class RunExample {
    public static void main(String[] args) {
        System.out.println("placeholder");
    }
}
