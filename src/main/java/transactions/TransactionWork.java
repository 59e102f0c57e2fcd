package transactions;

/**
 * Work run in one database transaction, by kind.
 */
public class TransactionWork {
    public final int kind;

    public TransactionWork(int kind) {
        this.kind = kind;
    }
}
