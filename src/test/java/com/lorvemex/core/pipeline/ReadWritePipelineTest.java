package com.lorvemex.core.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.queues.SynchronousLocalQueue;

import org.junit.jupiter.api.Test;

/**
 * Data written to a read/write pipeline passes through its processes in order and is read from
 * its output; a disconnected process is bridged, so its successor, or the output, reads its
 * input.
 */
class ReadWritePipelineTest
{
	/** Appends its suffix to each item and writes it on. */
	private static class Append extends SingleIOPipelineProcess
	{
		private final String suffix;

		Append(String suffix)
		{
			this.suffix = suffix;
		}

		@Override
		protected void processData(Object data) throws ApplicationProcessException
		{
			// Writes to the output queue given to this process when it was connected.
			writeToOutput(data + suffix);
		}
	}

	@Test
	void dataPassesThroughTheProcessesInOrder() throws Exception
	{
		SynchronousLocalQueue<Object> input = new SynchronousLocalQueue<Object>();
		SynchronousLocalQueue<Object> middle = new SynchronousLocalQueue<Object>();
		SynchronousLocalQueue<Object> output = new SynchronousLocalQueue<Object>();
		ReadWritePipeline pipeline = new ReadWritePipeline();
		// Nothing to write to or chain a process onto before the input is set.
		assertThrows(PipelineException.class, () -> pipeline.write("w"));
		assertThrows(PipelineException.class, () -> pipeline.connectProcess(new Append("-"), middle.getWriter(), middle.getReader()));

		pipeline.setInputQueue(input.getWriter(), input.getReader());
		Append first = new Append("-a");
		Append second = new Append("-b");
		// Each process reads the previous output, starting with the input queue, and writes to the
		// queue given here. The last process's queue is the pipeline's output.
		pipeline.connectProcess(first, middle.getWriter(), middle.getReader());
		pipeline.connectProcess(second, output.getWriter(), output.getReader());
		assertSame(first, pipeline.getFirstProcess());
		assertSame(second, pipeline.getLastProcess());

		pipeline.write("x");
		assertEquals("x-a-b", pipeline.read());
		// The read has emptied the output, so a further read gives null without waiting.
		assertNull(pipeline.read());

		// With first gone, the input is bridged straight to second.
		assertTrue(pipeline.disconnectProcess(first));
		pipeline.write("y");
		assertEquals("y-b", pipeline.read());

		assertTrue(pipeline.disconnectProcess(second));
		pipeline.write("z");
		// With no process left, the input is bridged to the output.
		assertEquals("z", pipeline.readWait(2000));
	}
}
