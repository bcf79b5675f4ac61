package oracle.sdovis.util.cloudwallet;

public class CloudWalletHandler {
}
