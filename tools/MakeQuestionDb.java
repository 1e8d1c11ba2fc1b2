import br.com.privivia.sdm.provider.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Prints the sqlite3 shell input of the bootup question database (assets/database/milhao.db) from a
 * question list: the texts are stored as BLOBs encrypted by the app's own CryptoEngine. Each row's values
 * are bound as .parameter settings that the INSERT takes as @name placeholders. Run by make-question-db.sh.
 */
public class MakeQuestionDb {

	public static void main(String[] args) throws Exception {
		StringBuilder sql = new StringBuilder("PRAGMA user_version = 1;\nBEGIN;\n"
				+ "CREATE TABLE questions (_id INTEGER PRIMARY KEY, question_text BLOB, option_a BLOB, option_b BLOB,"
				+ " option_c BLOB, option_d BLOB, correct_option INTEGER, read_status INTEGER DEFAULT 0,"
				+ " difficulty INTEGER, category INTEGER);\n");
		int id = 0;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			// difficulty, category, correct option, question, options A-D
			String[] f = line.split("\t");
			sql.append(".parameter set @id ").append(++id).append('\n');
			for (int i = 3; i < 8; i++) {
				sql.append(".parameter set @t").append(i).append(" X'");
				for (byte b : CryptoEngine.encrypt(f[i])) sql.append(String.format("%02X", b));
				sql.append("'\n");
			}
			sql.append(".parameter set @correct ").append(Integer.parseInt(f[2]))
					.append("\n.parameter set @difficulty ").append(Integer.parseInt(f[0]))
					.append("\n.parameter set @category ").append(Integer.parseInt(f[1]))
					.append("\nINSERT INTO questions VALUES (@id, @t3, @t4, @t5, @t6, @t7, @correct, 0, @difficulty,"
					+ " @category);\n");
		}
		System.out.print(sql.append("COMMIT;\n"));
	}
}
