package laser.juliette.simulator.interpreter;

import laser.juliette.interpreter.Interpreter;

/**
 * The simulator's hold on the interpreter: it waits, between simulation tasks, until the
 * interpreter has no work running.
 */
public class InterpreterFactory
{
	/**
	 * Returns once every elaboration started so far, and every one started by those, is done.
	 */
	public static void join() throws InterruptedException
	{
		// Blocks the calling thread; InterruptedException propagates if it is interrupted while
		// waiting.
		Interpreter.join();
	}
}
