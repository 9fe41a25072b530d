package foreign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A serializable class outside the framework's packages that records when it is read.
 */
public class ReadRecorder implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the test can read it after the stream has built and dropped the instance.
	 */
	public static boolean read;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		read = true;
	}
}
