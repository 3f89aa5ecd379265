const { test } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const path = require('node:path')
const h = require('./helpers')

const pluginFile = (name) => fs.readFileSync(path.join(h.paths.server, 'plugins', 'ObveRel', name), 'utf8')

test('the server starts with ObveRel enabled and its worlds loaded', async () => {
  await h.waitForLog(/All UHC related worlds are now loaded\./, 300000, 0)
  await h.waitForLog(/\[ObveRel\] Enabling ObveRel/, 1000, 0)
  const log = h.strip(fs.readFileSync(h.paths.log, 'utf8'))
  assert.doesNotMatch(log, /Error occurred while enabling ObveRel|Disabling ObveRel/)
  for (const world of ['uhc_world', 'uhc_nether', 'uhc_lobby']) {
    assert.ok(fs.existsSync(path.join(h.paths.server, world, 'session.lock')), `${world} exists`)
  }
})

test('a player joins the lobby with the join items and the lobby board', async () => {
  const lobby = Object.fromEntries([...pluginFile('config.yml').matchAll(/^LOBBY:\n((?: {2}.+\n)+)/gm)][0][1]
    .trim().split('\n').map((line) => line.trim().split(/:\s*/)))
  const joinItems = pluginFile('items.yml').split(/^JOIN-ITEMS-WITH-PARTY:/m)[0]
    .split(/\n {2}[A-Z-]+:\n/).slice(1).map((item) => ({
      name: h.strip(item.match(/DISPLAY-NAME: "(.*)"/)[1].replace(/&./g, '').replace('{>}', '»').replace('{<}', '«')),
      slot: Number(item.match(/SLOT: (\d+)/)[1])
    }))
  const bot = await h.connect('Starter')
  try {
    assert.strictEqual(lobby.WORLD, 'uhc_lobby')
    const at = () => bot.entity.position
    await h.until(() => at().x === Number(lobby.X) && at().z === Number(lobby.Z), 10000, 'the bot at the lobby')
    assert.ok(Math.abs(at().y - Number(lobby.Y)) < 1, `${at()} at the height of ${lobby.Y}`)
    // The leaderboard holograms stand in the lobby world only.
    await h.until(() => Object.values(bot.entities).some((e) => /Top Wins/.test(h.strip(e.metadata?.[2] ?? ''))), 10000, 'the lobby hologram')

    const hotbar = await h.until(() => {
      const items = joinItems.map(({ slot }) => bot.inventory.slots[35 + slot])
      return items.every(Boolean) && items.map((item) => h.strip(item.customName))
    }, 10000, 'the join items')
    assert.deepStrictEqual(hotbar, joinItems.map(({ name }) => name))

    const board = await h.until(() => {
      const b = h.sidebar(bot)
      return b && b.lines.some((line) => /^Kills: \d+$/.test(line)) && b
    }, 10000, 'the lobby sidebar')
    assert.strictEqual(board.title, 'UHC ┃ ObveRel')
    for (const line of [/^Online: \d+\/20$/, /^Game: FFA$/, /^- None$/, /^Border: \d+$/, /^Wins: 0$/, /^Kills: 0$/]) {
      assert.ok(board.lines.some((l) => line.test(l)), `${line} in ${board.lines}`)
    }
    assert.ok(board.lines.every((line) => !/[{}]/.test(line)), board.lines.join('|'))
  } finally {
    await h.quit(bot)
  }
})
