import br.com.privivia.sdm.provider.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Prints the SQL of the bootup question database (assets/database/milhao.db) from a question list:
 * the texts are stored as BLOBs encrypted by the app's own CryptoEngine. Run by make-question-db.sh.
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
			sql.append("INSERT INTO questions VALUES (").append(++id);
			for (int i = 3; i < 8; i++) {
				sql.append(", X'");
				for (byte b : CryptoEngine.encrypt(f[i])) sql.append(String.format("%02X", b));
				sql.append("'");
			}
			sql.append(", ").append(Integer.parseInt(f[2])).append(", 0, ").append(Integer.parseInt(f[0]))
					.append(", ").append(Integer.parseInt(f[1])).append(");\n");
		}
		System.out.print(sql.append("COMMIT;\n"));
	}
}
