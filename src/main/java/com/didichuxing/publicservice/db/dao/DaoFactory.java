/*
 * Singleton that maps each DaoType to one shared Dao instance. The map is filled once in the
 * private constructor and served by getDao. The holder class delays building the factory until the
 * first getInstance call, and JVM class initialization builds it only once.
 */
package com.didichuxing.publicservice.db.dao;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.Map;

public class DaoFactory {

	public static enum DaoType {
		SCREEN_AD, SCREEN_AD_NEW;

		DaoType() {
			// hotpatch hook, never runs
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Written only by registerDaos during construction, and only read afterwards.
	 */
	private Map<DaoType, Dao> daoMap = new HashMap<DaoFactory.DaoType, Dao>();

	private DaoFactory() {
		registerDaos();
		// hotpatch hook, never runs
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	public static DaoFactory getInstance() {
		return InstanceHolder.instance;
	}

	private void registerDaos() {
		daoMap.put(DaoType.SCREEN_AD, new ScreenAdDao());
		daoMap.put(DaoType.SCREEN_AD_NEW, new ScreenAdNewDao());
	}

	/**
	 * Returns the registered Dao or throws DaoNotFoundException. Every current constant is
	 * registered, so this throws only for null or for a constant added without a registerDaos
	 * entry.
	 */
	public Dao getDao(DaoType type) {
		Dao dao = daoMap.get(type);
		if (dao != null) {
			return dao;
		}
		throw new DaoNotFoundException(type);
	}

	/**
	 * Loaded on first access to instance, which creates the factory lazily.
	 */
	private static class InstanceHolder {
		private static final DaoFactory instance = new DaoFactory();

		private InstanceHolder() {
			// hotpatch hook, never runs
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
			}
		}
	}

}
