package com.lannedor.mbank.enums;

/**
 * What AuthenticationBottomDialog asks for: the internet-bank password of an account, or a card PIN.
 */
public enum PinInputType {
    ACCOUNT,
    CARD
}
