package com.belvefen.gtiles.api;

/**
 * 资源功能类型 ，一般资源分为两种类型：
 * 1.资源内部的功能类型，或则可以称作功能类型。
 * 2.资源同外部交互的功能类型，通常称作外部资源。
 */
public interface IResourceCategory {}
