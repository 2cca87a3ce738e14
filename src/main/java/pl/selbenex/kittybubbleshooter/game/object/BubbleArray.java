package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.GameMode;

/**
 * Grid of bubbles stored row by row in one flat array, with neighbouring rows offset by half a
 * bubble; two position layouts let the whole grid drop one row.
 */
public class BubbleArray extends AbstractGameObject
{
	public static final int						NO_BASE_POSITION			= -1;

	/***********
	 * Members *
	 ***********/

	private World								b2world;

	private GameMode							gameMode;

	private Bubble[]							bubbles;

	/**
	 * -1 means not yet checked, 0 means checked but outside the group (empty or another colour),
	 * and a positive value means inside the group.
	 */
	private int[]								visited;

	private int									firstBubbleIdx;

	/**
	 * Provides a set of different positions for a bubble in this array
	 */
	private final Vector2[]						basePositionsOdd;
	private final Vector2[]						basePositionsEven;

	/**
	 * Points to the basePositionsOdd or basePositionsEven for current bubbles
	 * layer
	 */
	private Vector2[]							basePositions;

	/**
	 * Number of bubbles in even and odd rows.
	 */
	public final static int						EVEN_ROW_BUBBLES			= 10;
	public final static int						ODD_ROW_BUBBLES				= EVEN_ROW_BUBBLES + 1;

	/*****************
	 * Class Methods *
	 *****************/

	public BubbleArray(final World b2world, final GameMode gameMode, final int rows)
	{
		this.b2world = b2world;
		this.gameMode = gameMode;

		// Rows alternate 11 and 10 slots starting with 11; 12 rows give 6 × 11 + 6 × 10 = 126
		// slots.
		int count = 0;
		for (int i = 1; i <= rows; i++)
		{
			count += (i % 2 == 1 ? ODD_ROW_BUBBLES : EVEN_ROW_BUBBLES);
		}

		bubbles = new Bubble[count];
		visited = new int[count];
		firstBubbleIdx = 0;
		basePositionsOdd = new Vector2[count];
		basePositionsEven = new Vector2[count];
		basePositions = basePositionsOdd;

		setBasePositions(rows);
	}

	public void add(final Bubble b)
	{
		bubbles[getIdxForBasePosition(b.getBasePosition())] = b;
	}

	@Override
	public int getIndex()
	{
		return 0;
	}

	@Override
	public void update(final float deltaTime)
	{
		// Removed bubbles are released and their slots freed before the update pass, so none of
		// them is updated.
		int i = -1;
		for (final Bubble b : bubbles)
		{
			i++;
			if (b != null && b.isToRemove)
			{
				b.preDispose(b2world);
				b.dispose();
				bubbles[i] = null;
			}
		}

		for (final Bubble b : bubbles)
		{
			if (b != null)
			{
				b.update(deltaTime);
			}
		}
	}

	@Override
	public void render(final SpriteBatch batch, final OrthographicCamera camera)
	{
		for (final Bubble b : bubbles)
		{
			if (b != null)
			{
				b.render(batch, camera);
			}
		}
	}

	/**
	 * Simple search the nearest free base position from array. Returns null if
	 * no free base position available.
	 * 
	 * @param bubble the flying bubble
	 * @return Null or Vector2 with base position
	 */
	public Vector2 getNearestFreeBasePosition(final Bubble bubble)
	{
		// 1000 stands for "no candidate yet"; null comes back only when no free slot lies closer
		// than that.
		float nearest = 1000f;
		int currentIdx = -1;
		int idxNearestFreeBasePosition = -1;
		for (final Vector2 bp : basePositions)
		{
			currentIdx++;
			if (bp.dst(bubble.getBody().getPosition()) < nearest && bubbles[currentIdx] == null)
			{
				nearest = bp.dst(bubble.getBody().getPosition());
				idxNearestFreeBasePosition = currentIdx;
			}
		}

		return (idxNearestFreeBasePosition != -1 ? getBasePositionForIdx(idxNearestFreeBasePosition)
				: null);
	}

	/**
	 * Gets index of position in {@link #basePositions}
	 * 
	 * @param basePosition the base position of bubble
	 * @return Index of basePosition or -1 if not found
	 */
	public final int getIdxForBasePosition(final Vector2 basePosition)
	{
		int i;
		for (i = 0; i < basePositions.length; i++)
		{
			// Exact float equality, so only vectors equal to ones in the current layout are found;
			// add needs such a position or it indexes with -1.
			if (basePositions[i].equals(basePosition))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Gets base position for map index.
	 * 
	 * @param index the index of bubble in map
	 * @return value
	 */
	public final Vector2 getBasePositionForIdx(final int index)
	{
		return basePositions[index];
	}

	public void clearVisitedArray()
	{
		for (int i = 0; i < visited.length; i++)
		{
			visited[i] = -1;
		}
	}

	/**
	 * Updates the distance map using recursion.
	 */
	public void calculateDistances(final Bubble b, final BubbleColor baseColor, final int distance)
	{
		final int idxBase = getIdxForBasePosition(b.getBasePosition());

		// Rows alternate 11 and 10 slots, so neighbours are ±1 in the same row and ±10/±11 in the
		// rows above and below. Some of these indices wrap onto the edge of another row, and the
		// distance check below rejects them.
		final int[] neighbors = { idxBase - EVEN_ROW_BUBBLES, idxBase + 1,
				idxBase + ODD_ROW_BUBBLES, idxBase + EVEN_ROW_BUBBLES, idxBase - 1,
				idxBase - ODD_ROW_BUBBLES };

		// Only the first call marks the start bubble; deeper calls are marked by their caller
		// before recursing.
		if (distance == 1)
		{
			visited[idxBase] = 1;
		}
		for (final int idx : neighbors)
		{
			if (idx >= 0 && idx < bubbles.length && visited[idx] < 0)
			{
				if (bubbles[idx] != null)
				{
					// True neighbours are 1 apart sideways (dst2 = 1) or at (0.5, 1) diagonally
					// (dst2 = 1.25); a wrapped index such as (5, y) to (-4.5, y - 1) gives dst2 =
					// 91.25, so 2 separates them.
					if (b.getBasePosition().dst2(bubbles[idx].getBasePosition()) < 2f)
					{
						// bubble_allcolor joins a group of any colour.
						if (baseColor != bubbles[idx].getColor()
								&& bubbles[idx].getColor() != BubbleColor.bubble_allcolor)
						{
							visited[idx] = 0;
						}
						else
						{
							visited[idx] = distance;
							calculateDistances(bubbles[idx], baseColor, distance + 1);
						}
					}
				}
				else
				{
					visited[idx] = 0;
				}
			}
		}
	}

	/**
	 * Basic on relationship map sets bubble states to its survive, die or not
	 * changes.
	 * 
	 * @param force flag to set regardless of any factor
	 * @param pointsMultiply multiplier of points for each dropped bubble
	 * @return points gained for dropped bubbles
	 */
	public int setBubblesDyingStates(final boolean force, final int pointsMultiply)
	{
		int points = 0;
		int i = 0;
		int j = 0;
		if (!force)
		{
			for (final int v : visited)
			{
				if (v > 0)
				{
					i++;
				}
			}
		}

		// A match needs at least three bubbles in the group; force skips the count. Matched
		// bubbles die with 1 point each.
		if (i >= 3 || force)
		{
			j = -1;

			for (final int v : visited)
			{
				j++;
				if (v > 0)
				{
					bubbles[j].setStateDieWithPoints(1);
					points++;
				}
			}
			clearVisitedArray();

			// Mark as not dead all bubbles still connected to the top row, whose slots share its
			// first slot's y.
			for (i = firstBubbleIdx; i < firstBubbleIdx + ODD_ROW_BUBBLES
					&& basePositions[i].y == basePositions[firstBubbleIdx].y; i++)
			{
				if (bubbles[i] != null
						&& (bubbles[i].getState() == Bubble.BubbleState.INIT_NORMAL || bubbles[i]
								.getState() == Bubble.BubbleState.NORMAL))
				{
					markNotDeadBubbles(bubbles[i]);
				}
			}

			j = -1;
			// Every live bubble the top-row pass did not reach falls, and the n-th one found earns
			// n × pointsMultiply; three falling bubbles with a multiplier of 2 give 2 + 4 + 6 = 12.
			// Bubbles already dying, the matched ones among them, keep their points.
			i = 1;
			for (final int v : visited)
			{
				j++;
				if (v <= 0 && bubbles[j] != null
						&& (bubbles[j].getState() == Bubble.BubbleState.INIT_NORMAL || bubbles[j]
								.getState() == Bubble.BubbleState.NORMAL))
				{
					bubbles[j].setStateDieWithPoints(i * pointsMultiply);
					points += i * pointsMultiply;
					i++;
				}
			}
		}

		return points;
	}

	/**
	 * Recursively marks the bubble and its connected normal neighbours as not
	 * dead.
	 * 
	 * @param b
	 */
	private void markNotDeadBubbles(final Bubble b)
	{
		final int idxBase = getIdxForBasePosition(b.getBasePosition());

		final int[] neighbors = { idxBase - EVEN_ROW_BUBBLES, idxBase + 1,
				idxBase + ODD_ROW_BUBBLES, idxBase + EVEN_ROW_BUBBLES, idxBase - 1,
				idxBase - ODD_ROW_BUBBLES };

		visited[idxBase] = 1;
		for (final int idx : neighbors)
		{
			if (idx >= 0 && idx < bubbles.length && visited[idx] < 0)
			{
				// Only NORMAL bubbles carry the connection on; neighbours that are empty or in
				// another state are marked 0.
				if (bubbles[idx] != null && bubbles[idx].getState() == Bubble.BubbleState.NORMAL)
				{
					if (b.getBasePosition().dst2(bubbles[idx].getBasePosition()) < 2f)
					{
						visited[idx] = 1;
						markNotDeadBubbles(bubbles[idx]);
					}
				}
				else
				{
					visited[idx] = 0;
				}
			}
		}
	}

	/**
	 * Moves all bubbles from the array to a one step down. Optional refreshes
	 * row at the top.
	 * 
	 * @param b2world instance of box2D world needed to create new bubble
	 * @param createNewRow whether a new row is created at the top
	 * @return true if the bottom row is occupied (game over)
	 */
	public boolean moveBubblesDown(final World b2world, final NewRowTask newRowTask,
			boolean createNewRow)
	{
		boolean isGameOver = false;
		int i;

		// Any bubble in these last slots ends the game, since shifting would push it past the end
		// of the array.
		for (i = bubbles.length - 1; i >= bubbles.length
				- (basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES : ODD_ROW_BUBBLES); i--)
		{
			if (bubbles[i] != null)
			{
				isGameOver = true;
				break;
			}
		}

		if (!isGameOver)
		{
			// This is the slot count of the top row in the layout being switched to. Row r of one
			// layout has the same x values as row r + 1 of the other, so shifting an index by this
			// count and switching layouts keeps each bubble in its column, one unit lower.
			final int rowElementsCount = basePositions == basePositionsOdd ? EVEN_ROW_BUBBLES
					: ODD_ROW_BUBBLES;

			// Without a new row the top slots stay empty, so the top row used for the connection
			// check moves down with the bubbles.
			if (!createNewRow)
			{
				firstBubbleIdx += rowElementsCount;
			}

			basePositions = basePositions == basePositionsOdd ? basePositionsEven
					: basePositionsOdd;

			// Starts at the last slot whose target stays inside the array and walks down, so each
			// target slot is emptied before it is written.
			for (i = bubbles.length - 1
					- (basePositions == basePositionsOdd ? ODD_ROW_BUBBLES : EVEN_ROW_BUBBLES); i >= 0; i--)
			{
				if (bubbles[i] != null)
				{
					bubbles[i + rowElementsCount] = bubbles[i];
					bubbles[i + rowElementsCount].setBasePosition(basePositions[i
							+ rowElementsCount]);
					bubbles[i] = null;
				}
			}

			if (!createNewRow)
			{
				return isGameOver;
			}

			if (newRowTask != null)
			{
				int idx = 0;
				for (final BubbleColor bc : newRowTask.getBubbles())
				{
					// A null colour leaves that slot of the new row empty.
					if (bc != null)
					{
						add(new Bubble(b2world, getBasePositionForIdx(idx), bc, false));
					}
					idx++;
				}
			}
			else
			{
				for (i = 0; i < rowElementsCount; i++)
				{
					add(new Bubble(b2world, getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
				}
			}
		}

		return isGameOver;
	}

	/**
	 * Sets base positions of bubbles at map
	 */
	private void setBasePositions(final int rows)
	{
		float xStartOddRow = -5f;
		float xStartEvenRow = -4.5f;
		float yStart = 7.165f;
		int idx = 0;

		// The odd layout starts with a row from x = -5 to 5 (11 slots) and the even layout with
		// one from -4.5 to 4.5 (10 slots); each row sits one unit below the previous, starting at
		// y = 7.165.
		for (int i = 0; i < rows; i++)
		{
			if (i % 2 == 0)
			{
				for (float k = xStartOddRow; k <= Math.abs(xStartOddRow); k++)
				{
					basePositionsOdd[idx++] = new Vector2(k, yStart - i);
				}
			}
			else
			{
				for (float k = xStartEvenRow; k <= Math.abs(xStartEvenRow); k++)
				{
					basePositionsOdd[idx++] = new Vector2(k, yStart - i);
				}
			}
		}

		idx = 0;

		for (int i = 0; i < rows; i++)
		{
			if (i % 2 == 0)
			{
				for (float k = xStartEvenRow; k <= Math.abs(xStartEvenRow); k++)
				{
					basePositionsEven[idx++] = new Vector2(k, yStart - i);
				}
			}
			else
			{
				for (float k = xStartOddRow; k <= Math.abs(xStartOddRow); k++)
				{
					basePositionsEven[idx++] = new Vector2(k, yStart - i);
				}
			}
		}
	}

	public Bubble[] getBubbles()
	{
		return bubbles;
	}

	@Override
	public void preDispose(final World b2world)
	{
		super.preDispose(b2world);

		for (final Bubble b : bubbles)
		{
			if (b != null)
			{
				b.preDispose(b2world);
			}
		}
	}

	@Override
	public void dispose()
	{
		b2world = null;
		gameMode = null;

		if (bubbles != null)
		{
			for (final Bubble b : bubbles)
			{
				if (b != null)
				{
					b.dispose();
				}
			}
		}

		bubbles = null;
		visited = null;
		basePositions = null;
	}

	/**
	 * Prints the map as alternating 11- and 10-slot rows, the short rows indented by a space; it
	 * reads indices 0 to 125, so it needs at least 12 rows.
	 */
	public void _debug_printVisited()
	{
		Gdx.app.log("DEBUG", "" + visited[0] + " " + visited[1] + " " + visited[2] + " "
				+ visited[3] + " " + visited[4] + " " + visited[5] + " " + visited[6] + " "
				+ visited[7] + " " + visited[8] + " " + visited[9] + " " + visited[10]);

		Gdx.app.log("DEBUG", " " + visited[11] + " " + visited[12] + " " + visited[13] + " "
				+ visited[14] + " " + visited[15] + " " + visited[16] + " " + visited[17] + " "
				+ visited[18] + " " + visited[19] + " " + visited[20]);

		Gdx.app.log("DEBUG", "" + visited[21] + " " + visited[22] + " " + visited[23] + " "
				+ visited[24] + " " + visited[25] + " " + visited[26] + " " + visited[27] + " "
				+ visited[28] + " " + visited[29] + " " + visited[30] + " " + visited[31]);

		Gdx.app.log("DEBUG", " " + visited[32] + " " + visited[33] + " " + visited[34] + " "
				+ visited[35] + " " + visited[36] + " " + visited[37] + " " + visited[38] + " "
				+ visited[39] + " " + visited[40] + " " + visited[41]);

		Gdx.app.log("DEBUG", "" + visited[42] + " " + visited[43] + " " + visited[44] + " "
				+ visited[45] + " " + visited[46] + " " + visited[47] + " " + visited[48] + " "
				+ visited[49] + " " + visited[50] + " " + visited[51] + " " + visited[52]);

		Gdx.app.log("DEBUG", " " + visited[53] + " " + visited[54] + " " + visited[55] + " "
				+ visited[56] + " " + visited[57] + " " + visited[58] + " " + visited[59] + " "
				+ visited[60] + " " + visited[61] + " " + visited[62]);

		Gdx.app.log("DEBUG", "" + visited[63] + " " + visited[64] + " " + visited[65] + " "
				+ visited[66] + " " + visited[67] + " " + visited[68] + " " + visited[69] + " "
				+ visited[70] + " " + visited[71] + " " + visited[72] + " " + visited[73]);

		Gdx.app.log("DEBUG", " " + visited[74] + " " + visited[75] + " " + visited[76] + " "
				+ visited[77] + " " + visited[78] + " " + visited[79] + " " + visited[80] + " "
				+ visited[81] + " " + visited[82] + " " + visited[83]);

		Gdx.app.log("DEBUG", "" + visited[84] + " " + visited[85] + " " + visited[86] + " "
				+ visited[87] + " " + visited[88] + " " + visited[89] + " " + visited[90] + " "
				+ visited[91] + " " + visited[92] + " " + visited[93] + " " + visited[94]);

		Gdx.app.log("DEBUG", " " + visited[95] + " " + visited[96] + " " + visited[97] + " "
				+ visited[98] + " " + visited[99] + " " + visited[100] + " " + visited[101]
				+ " " + visited[102] + " " + visited[103] + " " + visited[104]);

		Gdx.app.log("DEBUG", "" + visited[105] + " " + visited[106] + " " + visited[107] + " "
				+ visited[108] + " " + visited[109] + " " + visited[110] + " " + visited[111]
				+ " " + visited[112] + " " + visited[113] + " " + visited[114] + " " + visited[115]);

		Gdx.app.log("DEBUG", " " + visited[116] + " " + visited[117] + " " + visited[118] + " "
				+ visited[119] + " " + visited[120] + " " + visited[121] + " " + visited[122]
				+ " " + visited[123] + " " + visited[124] + " " + visited[125]);
	}
}
