package com.zentafen.core.navi;

/**
 * <p>
 *     只要参与过导航的一切类都要继承INavCommonData
 * </p>
 */
public interface INavCommonData {
}
