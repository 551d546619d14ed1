// Stand-in for the PAX system calls (com.pax.dal.ISys).
package com.pax.dal;

public interface ISys {

	void enableNavigationBar(boolean enable);
}
