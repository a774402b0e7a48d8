package com.zentafen.model;

/**
 * Points of one order on the participation points page; the same record as OrderCreditEntry.
 */
public class PointsOrdersEntry extends OrderCreditEntry {
}
