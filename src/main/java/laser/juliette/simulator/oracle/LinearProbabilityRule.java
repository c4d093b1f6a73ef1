package laser.juliette.simulator.oracle;

import java.util.List;
import java.util.Random;

import laser.juliette.ams.AgendaItem;

/**
 * Draws a number 0..99 and passes the item to the first case whose cumulative chance exceeds the
 * draw. With chances 20, 30 and 50 (thresholds 20, 50, 100), a draw of 35 picks the second case.
 */
public class LinearProbabilityRule extends Rule
{
	private List<Case> cases;
	private Random random = new Random();

	public LinearProbabilityRule (List<Case> cases)
	{
		this.cases = cases;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		int draw = random.nextInt(100);
		for (Case caze : cases)
		{
			// Cases must be listed with rising thresholds; a case not above an earlier one is
			// never reached.
			if (caze.getProbability() > draw)
				return caze.fire(item, oracle);
		}
		// The chances add up to less than 100 and the draw fell above them.
		return false;
	}

	/**
	 * One case: its cumulative chance (its own plus those of the cases before it) and its rule.
	 */
	public static class Case extends Rule
	{
		private int probability;
		private Rule rule;

		public Case (int probability, Rule rule)
		{
			this.probability = probability;
			this.rule = rule;
		}

		public int getProbability()
		{
			return probability;
		}

		@Override
		boolean fire(AgendaItem item, Oracle oracle)
		{
			return rule.fire(item, oracle);
		}
	}
}
