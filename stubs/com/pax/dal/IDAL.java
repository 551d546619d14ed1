// Stand-in for the PAX device access layer (com.pax.dal.IDAL).
package com.pax.dal;

public interface IDAL {

	IPrinter getPrinter();

	ICashDrawer getCashDrawer();

	ISys getSys();
}
