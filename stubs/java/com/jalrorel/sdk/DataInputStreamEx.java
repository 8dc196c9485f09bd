// Stand-in for DataInputStreamEx of the maker's platform library (com.jalrorel.sdk), which can't
// be had: the stream a profile's data is read from.
package com.jalrorel.sdk;

import java.io.DataInputStream;
import java.io.InputStream;

public class DataInputStreamEx extends DataInputStream {

	public DataInputStreamEx(InputStream in) {
		super(in);
	}
}
