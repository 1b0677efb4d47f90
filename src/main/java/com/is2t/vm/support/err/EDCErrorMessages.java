/*
 * Declares a class with no fields or methods beyond a no-argument constructor.
 */
package com.is2t.vm.support.err;

/**
 * The category of the library's numeric error codes, handed to {@code ej.error.Message.at}. The
 * texts of the codes are not part of the library.
 */
public class EDCErrorMessages {

	/**
	 * Constructs the category.
	 */
	public EDCErrorMessages() {
		super();
	}
}
