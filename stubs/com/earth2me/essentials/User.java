// Stand-in for an Essentials user: a balance, refused above Essentials' default maximum.
package com.earth2me.essentials;

import java.math.BigDecimal;

import net.ess3.api.MaxMoneyException;

public class User {
	private static final BigDecimal MAX_MONEY = new BigDecimal("10000000000000");
	private BigDecimal money = BigDecimal.ZERO;

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal value) throws MaxMoneyException {
		if (value.compareTo(MAX_MONEY) > 0) {
			throw new MaxMoneyException();
		}
		money = value;
	}
}
