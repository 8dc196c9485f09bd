// Stand-in for DataOutputStreamEx of the maker's platform library (com.jalrorel.sdk), which can't
// be had: the stream a profile's data is written to.
package com.jalrorel.sdk;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class DataOutputStreamEx extends DataOutputStream {

	public DataOutputStreamEx(OutputStream out) {
		super(out);
	}
}
