@NonNullByDefault
package java.lang;

import ej.annotation.NonNullByDefault;
