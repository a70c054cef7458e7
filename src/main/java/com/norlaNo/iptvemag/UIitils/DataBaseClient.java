/*
 * Holds a panel host, a user name and a password, and moves them through object streams as three
 * separate String objects in a fixed order.
 */
package com.norlaNo.iptvemag.UIitils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The saved credentials: the panel's host, the user name and the password.
 */
public class DataBaseClient {

	public String url;
	public String nombre;
	public String password;

	/**
	 * Empty constructor, so an instance can be made first and then filled by readObject.
	 */
	public DataBaseClient() {
	}

	public DataBaseClient(String url, String nombre, String password) {
		this.url = url;
		this.nombre = nombre;
		this.password = password;
	}

	// Writes the three fields and closes the stream.
	public void writeObject(ObjectOutputStream out) throws IOException {
		// Both methods take the stream directly and close it, so the caller cannot write to it or
		// read from it afterwards.
		try {
			out.writeObject(url);
			out.writeObject(nombre);
			out.writeObject(password);
		} finally {
			out.close();
		}
	}

	// Reads the three fields back and closes the stream.
	public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Reads in the order writeObject wrote, url then nombre then password; a stream
			// written in another order swaps the fields, and a non-String value fails the cast.
			url = (String) in.readObject();
			nombre = (String) in.readObject();
			password = (String) in.readObject();
		} finally {
			in.close();
		}
	}
}
