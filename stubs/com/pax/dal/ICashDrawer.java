// Stand-in for the PAX cash drawer (com.pax.dal.ICashDrawer).
package com.pax.dal;

public interface ICashDrawer {

	int open();
}
