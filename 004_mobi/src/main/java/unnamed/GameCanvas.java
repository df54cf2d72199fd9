package unnamed;

public abstract class GameCanvas {
}
