package pl.selbenex.kittybubbleshooter.game;

/**
 * The outcome of a game: points in classic and time attack, stars in puzzle.
 */
public class LevelResults {

	private GameMode gameMode;
	private int levelNumber;
	private int points;
	private boolean isWin;

	public LevelResults(GameMode gameMode, int levelNumber, int points, boolean isWin) {
		this.gameMode = gameMode;
		this.levelNumber = levelNumber;
		this.points = points;
		this.isWin = isWin;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public int getPoints() {
		return points;
	}

	public boolean isWin() {
		return isWin;
	}
}
